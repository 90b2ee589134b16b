/*
 * Shows an ad-supported screen: on each resume without a held interstitial it hides the content
 * behind a loading layout and requests one. On either load outcome it reveals the content and
 * requests a banner. Exits go through finish(), which shows the held interstitial first and
 * finishes once that ad is dismissed or fails to show. The personalizedAds flag is read from
 * shared preferences at creation and rewritten by the consent form opened from the options menu;
 * it decides whether both ad requests carry the non-personalized extra.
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

public class MainAdActivity extends AppCompatActivity {

    /**
     * The preference file and key match those declared in ModeSelectActivity, so a consent choice
     * saved on either screen is read by both.
     */
    public static final String PREFS_NAME = "Rp1zx03kob";
    private static final String PERSONALIZED_ADS_KEY = "Q1ehzcx";
    /**
     * True sends plain ad requests; false makes loadInterstitial and loadBanner add the
     * non-personalized extra.
     */
    private boolean personalizedAds;
    /**
     * Holds a loaded interstitial only until it is shown or fails to show. Null means finish()
     * ends the activity directly and onResume starts a new load.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    private ConsentForm consentForm;


    /**
     * Requests an interstitial using the current consent flag. Both load callbacks swap the
     * loading layout for the content and then start the banner, so the screen leaves the loading
     * view whether the load succeeds or fails.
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

        InterstitialAd.load(this, getString(R.string.oinqibkq36egdgcsa), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        contentLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        interstitialAd = ad;
                        // Clearing the field when the ad is shown, or when showing fails, keeps a
                        // used ad from being shown twice and lets the next onResume request a
                        // fresh one.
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
     * Builds the consent form with both ad options and shows it once loading finishes. consentForm
     * is assigned before load() so the loaded callback can call show() on it.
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
                        // Any status other than PERSONALIZED, unknown included, counts as
                        // non-personalized. commit() writes the choice synchronously to the file
                        // that onCreate reads.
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
        // An ad that loaded earlier and has not been shown is reused instead of requested again.
        // Otherwise the content stays hidden until a load callback runs.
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
     * Closing the ad, or failing to show it, leaves this screen rather than returning to it.
     */
    private void onAdClosed() {
        finish();
    }

    /**
     * Builds its request from the same flag as loadInterstitial. The banner view becomes visible
     * only after a banner arrives; a failed load leaves its visibility unchanged.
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

    /**
     * Overridden so every exit (close button, back, consent flow) first shows a loaded
     * interstitial. The ad's dismiss or show-failure callback calls onAdClosed, which calls
     * finish() again; by then the shown or failed callback has cleared interstitialAd, so the
     * second call reaches super.finish().
     */
    @Override
    public void finish() {
        // The banner is hidden before the interstitial appears and stays hidden while the activity
        // closes.
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adbpwityv);

        loadingLayout = findViewById(R.id.Kies1egtx);
        bannerAd = findViewById(R.id.bannerAdView);
        contentLayout = findViewById(R.id.Becborloks6qb);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to personalized ads until the consent form stores a choice. The form also sets
        // the value, so a new choice applies to this screen's next requests.
        personalizedAds = prefs.getBoolean(PERSONALIZED_ADS_KEY, true);

        Button closeButton = findViewById(R.id.ks0yvlxbnci);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Failures in both menu actions are swallowed: if the consent form cannot be built, or no
        // app can open the privacy link, the screen is left as it was.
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
