/*
 * Shows the item menu and shows ads around each way out of it. onResume loads an interstitial
 * whenever none is held, showing a loading view until the result arrives; the menu is then
 * revealed and a banner is loaded. An item button stores an intent for ProgressActivity and calls
 * showInterstitialThenOpen. Leaving goes through the overridden finish. In both cases the ad's
 * dismissal or failure calls exitOrLaunchPending, which reads launchPendingIntent to decide
 * between opening the item and closing. The personalization flag comes from shared preferences and
 * can be changed through the consent form in the options menu.
 */
package com.eltara.transport_mod_mcpe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class MenuActivity extends AppCompatActivity {

    /**
     * Same literals as in ConsentActivity, so the choice saved there is the one read in onCreate.
     */
    public static final String PREFS_NAME = "Rp1zx03kob";
    private static final String KEY_PERSONALIZED = "Q1ehzcx";
    private LinearLayout loadingLayout;
    private ConsentForm consentForm;
    /**
     * Built by the item buttons and started only after the interstitial closes or when no ad is
     * available.
     */
    private Intent pendingIntent;
    /**
     * Set to true by the item buttons and reset to false by finish(); exitOrLaunchPending uses it
     * to choose between opening pendingIntent and closing.
     */
    private boolean launchPendingIntent;
    /**
     * Decides whether both ad requests carry the non-personalized extra; a change from the consent
     * form applies only to requests made afterwards.
     */
    private boolean personalizedAds;
    private LinearLayout menuLayout;
    /**
     * Holds a loaded ad only until it is shown; null tells onResume to load a new one and tells
     * finish() to close directly.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;

    /**
     * Both load outcomes reveal the menu and then load the banner, so the banner request always
     * comes after the interstitial result.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // Request non-personalized ads.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        menuLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // After the user closes the ad, control continues to the chosen
                                // item or to closing the activity.
                                exitOrLaunchPending();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                exitOrLaunchPending();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad appears, so it is never shown twice;
                                // the later finish() call then reaches super.finish, and the next
                                // onResume loads a fresh ad.
                                interstitialAd = null;
                            }
                        });

                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        menuLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        interstitialAd = null;

                        loadBannerAd();
                    }
                });
    }

    private void showInterstitialThenOpen() {
        // The banner is hidden before the interstitial or the next screen; only a later successful
        // banner load makes it visible again.
        bannerAdView.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            // With no loaded ad, navigation happens immediately without waiting for a callback.
            exitOrLaunchPending();
        }
    }

    private void exitOrLaunchPending() {
        if (launchPendingIntent) {
            // The menu stays in the back stack; returning to it triggers onResume, which loads a
            // new interstitial because the field was cleared.
            startActivity(pendingIntent);
        } else {
            // This calls the overridden finish(); interstitialAd is null by now, so the activity
            // actually closes.
            finish();
        }
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
            // The form is built without a privacy policy URL.
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    // A form error is ignored, so the stored choice and personalizedAds stay
                    // unchanged.
                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Updated before the preference is saved, so the next interstitial and
                        // banner requests use the new choice right away.
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                                    .putBoolean(KEY_PERSONALIZED, true).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                                    .putBoolean(KEY_PERSONALIZED, false).commit();
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {}
                }).build();
        consentForm.load();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The link opens in any app that handles ACTION_VIEW; if starting it throws, the exception
        // is caught and the item still counts as handled.
        if (itemId == R.id.action_privacy_policy) {
            Uri uri = Uri.parse(getString(R.string.privacy_policy_url));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
            }
            return true;
        } else if (itemId == R.id.action_consent) {
            try {
                showConsentForm();
            } catch (Exception e) {
            }
        }
        // Returns true for every item, including the consent item and any unrecognized id.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Always true on the first resume; later loads happen only after the previous ad has been
        // shown or failed to show, and cleared. The loading view hides the menu until the result
        // arrives.
        if (interstitialAd == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
            loadInterstitialAd();
        }
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // Request non-personalized ads.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAdView.loadAd(adRequest);
        // The banner becomes visible only after a successful load; a failure leaves it hidden.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) { }
        });
    }

    // Shows a loaded interstitial before closing; the activity closes once it is dismissed.
    @Override
    public void finish() {
        bannerAdView.setVisibility(View.GONE);
        // Resetting the flag sends the ad's dismissal callback to finish() instead of launching an
        // item left over from an earlier click.
        launchPendingIntent = false;
        if (interstitialAd != null) {
            // The show callback clears interstitialAd, so the finish() call made after dismissal
            // falls through to super.finish.
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        loadingLayout = findViewById(R.id.loadingLayout);
        bannerAdView = findViewById(R.id.bannerAdView);

        menuLayout = findViewById(R.id.menuLayout);

        // Defaults to true when ConsentActivity has stored no choice.
        personalizedAds = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .getBoolean(KEY_PERSONALIZED, true);

        Button leaveButton = findViewById(R.id.leaveButton);
        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden finish(), so leaving also shows a loaded
                // interstitial first.
                finish();
            }
        });

        Button item1Button = findViewById(R.id.item1Button);
        Button item2Button = findViewById(R.id.item2Button);
        Button item3Button = findViewById(R.id.item3Button);
        Button item4Button = findViewById(R.id.item4Button);
        Button item5Button = findViewById(R.id.item5Button);
        Button item6Button = findViewById(R.id.item6Button);

        // All six buttons build the same intent and differ only in the "J0pbmruj3qdrh" extra,
        // which runs from "1" to "6" in button order.
        item1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPendingIntent = true;
                pendingIntent = new Intent(MenuActivity.this, ProgressActivity.class);
                pendingIntent.putExtra("tbkm5hwtawna7ce6n", "3");
                pendingIntent.putExtra("Cvbjkar1dqab8lybx", "for");
                pendingIntent.putExtra("J0pbmruj3qdrh", "1");
                pendingIntent.putExtra("d56u8o6rxswsmd1", getString(R.string.item_content));
                // The intent is started later by exitOrLaunchPending, after the ad is dismissed or
                // fails, or right away if no ad is loaded.
                showInterstitialThenOpen();
            }
        });

        item2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPendingIntent = true;
                pendingIntent = new Intent(MenuActivity.this, ProgressActivity.class);
                pendingIntent.putExtra("tbkm5hwtawna7ce6n", "3");
                pendingIntent.putExtra("Cvbjkar1dqab8lybx", "for");
                pendingIntent.putExtra("J0pbmruj3qdrh", "2");
                pendingIntent.putExtra("d56u8o6rxswsmd1", getString(R.string.item_content));
                showInterstitialThenOpen();
            }
        });

        item3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPendingIntent = true;
                pendingIntent = new Intent(MenuActivity.this, ProgressActivity.class);
                pendingIntent.putExtra("tbkm5hwtawna7ce6n", "3");
                pendingIntent.putExtra("Cvbjkar1dqab8lybx", "for");
                pendingIntent.putExtra("J0pbmruj3qdrh", "3");
                pendingIntent.putExtra("d56u8o6rxswsmd1", getString(R.string.item_content));
                showInterstitialThenOpen();
            }
        });

        item4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPendingIntent = true;
                pendingIntent = new Intent(MenuActivity.this, ProgressActivity.class);
                pendingIntent.putExtra("tbkm5hwtawna7ce6n", "3");
                pendingIntent.putExtra("Cvbjkar1dqab8lybx", "for");
                pendingIntent.putExtra("J0pbmruj3qdrh", "4");
                pendingIntent.putExtra("d56u8o6rxswsmd1", getString(R.string.item_content));
                showInterstitialThenOpen();
            }
        });

        item5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPendingIntent = true;
                pendingIntent = new Intent(MenuActivity.this, ProgressActivity.class);
                pendingIntent.putExtra("tbkm5hwtawna7ce6n", "3");
                pendingIntent.putExtra("Cvbjkar1dqab8lybx", "for");
                pendingIntent.putExtra("J0pbmruj3qdrh", "5");
                pendingIntent.putExtra("d56u8o6rxswsmd1", getString(R.string.item_content));
                showInterstitialThenOpen();
            }
        });

        item6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPendingIntent = true;
                pendingIntent = new Intent(MenuActivity.this, ProgressActivity.class);
                pendingIntent.putExtra("tbkm5hwtawna7ce6n", "3");
                pendingIntent.putExtra("Cvbjkar1dqab8lybx", "for");
                pendingIntent.putExtra("J0pbmruj3qdrh", "6");
                pendingIntent.putExtra("d56u8o6rxswsmd1", getString(R.string.item_content));
                showInterstitialThenOpen();
            }
        });
    }
}
