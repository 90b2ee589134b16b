/*
 * Presents six choices, each of which launches ProgressActivity, and shows a loaded interstitial
 * first. A click stores the target intent in pendingIntent and sets launchPending. The ad's
 * dismiss or show-failure callback, or the path taken when no ad is loaded, then calls onAdClosed,
 * which launches the intent while launchPending is set and finishes otherwise. Each resume without
 * a held ad hides the content and requests an interstitial; the banner follows either load
 * outcome. finish() clears launchPending so that an ad shown on exit ends the activity instead of
 * launching.
 */
package com.eltara.transport_mod_mcpe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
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

public class ModeSelectActivity extends AppCompatActivity {

    /**
     * Same file and key as MainAdActivity, so both screens read one stored consent choice.
     */
    public static final String PREFS_NAME = "Rp1zx03kob";
    private static final String PERSONALIZED_ADS_KEY = "Q1ehzcx";
    /**
     * True sends plain ad requests; false adds the non-personalized extra to both the interstitial
     * and the banner request.
     */
    private boolean personalizedAds;
    /**
     * Non-null only between a successful load and the moment the ad is shown or fails to show. A
     * click while it is null launches at once.
     */
    private InterstitialAd interstitialAd;
    /**
     * Decides what onAdClosed does: true launches pendingIntent, false finishes. Clicks set it and
     * only finish() clears it, so it stays true after a launch until the user closes the screen.
     */
    private boolean launchPending;
    /**
     * Built by the most recent click and read in onAdClosed; it is not cleared after a launch.
     */
    private Intent pendingIntent;
    private AdView bannerAd;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    private ConsentForm consentForm;


    /**
     * Requests an interstitial using the current consent flag. On success or failure the content
     * replaces the loading view and the banner is requested.
     */
    private void loadInterstitial() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // AdMob's npa=1 network extra asks for non-personalized ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        InterstitialAd.load(this, getString(R.string.Cyjyctu7bng2bmt8m), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        contentLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        interstitialAd = ad;
                        // Showing clears the field so each ad is used once. The next onResume, for
                        // example on returning from ProgressActivity, then requests another.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                interstitialAd = null;
                                onAdClosed();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                onAdClosed();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        loadBanner();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        contentLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        interstitialAd = null;
                        loadBanner();
                    }
                });
    }

    /**
     * With no ad loaded it calls onAdClosed directly, so the launch happens at once. With an ad
     * loaded, the launch waits for the ad's dismiss or show-failure callback.
     */
    private void showInterstitialOrProceed() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            onAdClosed();
        }
    }

    /**
     * Builds the consent form with both options and shows it when loaded. consentForm is assigned
     * before load() so the loaded callback can reach it.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Smdbvselj61lk));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was opened
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Anything but PERSONALIZED stores false. commit() writes synchronously to
                        // the file that both screens read at creation.
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                                    .putBoolean(PERSONALIZED_ADS_KEY, true)
                                    .commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                                    .putBoolean(PERSONALIZED_ADS_KEY, false)
                                    .commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error
                    }
                })
                .build();
        consentForm.load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A held ad that has not been shown is kept. After an ad is shown the field is null, so
        // coming back from ProgressActivity triggers a fresh load behind the loading view.
        if (interstitialAd == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            loadInterstitial();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.aubijtwz7, menu);
        return true;
    }


    /**
     * Example: click a choice with an ad loaded and dismiss the ad, and ProgressActivity starts
     * with this activity still open beneath it. Press close with an ad loaded, and finish() has
     * already set launchPending to false, so dismissing that ad calls finish() again and, with the
     * field now null, reaches super.finish().
     */
    private void onAdClosed() {
        if (launchPending) {
            startActivity(pendingIntent);
        } else {
            finish();
        }
    }

    /**
     * Uses the same consent flag as the interstitial. The banner view is made visible only when a
     * banner arrives, and stays as it was on failure.
     */
    private void loadBanner() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            }

        });
    }

    @Override
    public void finish() {
        // Cleared first so any ad that closes after this point finishes the screen. Without it,
        // closing after an earlier choice would relaunch that choice's intent.
        bannerAd.setVisibility(View.GONE);
        launchPending = false;
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ovpyaurweilbnh);

        loadingLayout = findViewById(R.id.Kies1egtx);
        bannerAd = findViewById(R.id.bannerAdView);
        contentLayout = findViewById(R.id.Becborloks6qb);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to personalized ads until the consent form stores a choice; the form also sets
        // the value for this screen's next requests.
        personalizedAds = prefs.getBoolean(PERSONALIZED_ADS_KEY, true);

        Button closeButton = findViewById(R.id.ks0yvlxbnci);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Button TRAIN = findViewById(R.id.cjjxtn6d48);
        Button VASN = findViewById(R.id.fipiyikimj6mmzprw);
        Button BUS = findViewById(R.id.Uil2udptvl2klk54);
        Button CAR = findViewById(R.id.esn5pip);
        Button DONUT = findViewById(R.id.j6a8ygrbz);
        Button AIRPLANE = findViewById(R.id.zfysjh5fs);

        // All six buttons build the same intent except for the value under J0pbmruj3qdrh, which
        // runs from 1 to 6 in the order the buttons are wired here.
        TRAIN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Set before any ad is shown, because the ad's callbacks reach onAdClosed, which
                // reads it to choose launching over finishing.
                launchPending = true;
                pendingIntent = new Intent(ModeSelectActivity.this, ProgressActivity.class);
                pendingIntent.putExtra("tbkm5hwtawna7ce6n", "1");
                pendingIntent.putExtra("Cvbjkar1dqab8lybx", "for");
                pendingIntent.putExtra("J0pbmruj3qdrh", "1");
                pendingIntent.putExtra("d56u8o6rxswsmd1", getString(R.string.s9je3vmp));
                showInterstitialOrProceed();
            }
        });
        VASN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchPending = true;
                pendingIntent = new Intent(ModeSelectActivity.this, ProgressActivity.class);
                pendingIntent.putExtra("tbkm5hwtawna7ce6n", "1");
                pendingIntent.putExtra("Cvbjkar1dqab8lybx", "for");
                pendingIntent.putExtra("J0pbmruj3qdrh", "2");
                pendingIntent.putExtra("d56u8o6rxswsmd1", getString(R.string.s9je3vmp));
                showInterstitialOrProceed();
            }
        });
        BUS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchPending = true;
                pendingIntent = new Intent(ModeSelectActivity.this, ProgressActivity.class);
                pendingIntent.putExtra("tbkm5hwtawna7ce6n", "1");
                pendingIntent.putExtra("Cvbjkar1dqab8lybx", "for");
                pendingIntent.putExtra("J0pbmruj3qdrh", "3");
                pendingIntent.putExtra("d56u8o6rxswsmd1", getString(R.string.s9je3vmp));
                showInterstitialOrProceed();
            }
        });
        CAR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchPending = true;
                pendingIntent = new Intent(ModeSelectActivity.this, ProgressActivity.class);
                pendingIntent.putExtra("tbkm5hwtawna7ce6n", "1");
                pendingIntent.putExtra("Cvbjkar1dqab8lybx", "for");
                pendingIntent.putExtra("J0pbmruj3qdrh", "4");
                pendingIntent.putExtra("d56u8o6rxswsmd1", getString(R.string.s9je3vmp));
                showInterstitialOrProceed();
            }
        });
        DONUT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchPending = true;
                pendingIntent = new Intent(ModeSelectActivity.this, ProgressActivity.class);
                pendingIntent.putExtra("tbkm5hwtawna7ce6n", "1");
                pendingIntent.putExtra("Cvbjkar1dqab8lybx", "for");
                pendingIntent.putExtra("J0pbmruj3qdrh", "5");
                pendingIntent.putExtra("d56u8o6rxswsmd1", getString(R.string.s9je3vmp));
                showInterstitialOrProceed();
            }
        });
        AIRPLANE.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchPending = true;
                pendingIntent = new Intent(ModeSelectActivity.this, ProgressActivity.class);
                pendingIntent.putExtra("tbkm5hwtawna7ce6n", "1");
                pendingIntent.putExtra("Cvbjkar1dqab8lybx", "for");
                pendingIntent.putExtra("J0pbmruj3qdrh", "6");
                pendingIntent.putExtra("d56u8o6rxswsmd1", getString(R.string.s9je3vmp));
                showInterstitialOrProceed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Failures in both menu actions are swallowed: if the consent form cannot be built, or no
        // app can open the privacy link, the screen is left unchanged.
        switch(item.getItemId()) {
            case R.id.M5zvxpwmse: {
                try {
                    showConsentForm();
                } catch (Exception e) {
                }
                break;
            }
            case R.id.Dvubwsrf: {
                // Opens the same string resource that the consent form uses as its privacy URL.
                Uri uri = Uri.parse(getString(R.string.Smdbvselj61lk));
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            }
            default:
                break;
        }

        // Returns true for every item, unknown ones included, so each selection counts as handled
        // here.
        return true;
    }
}
