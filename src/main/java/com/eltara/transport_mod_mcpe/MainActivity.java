/*
 * Runs a start menu whose navigation buttons each store a target screen in nextIntent and then
 * call showAdThenProceed. That method shows a loaded interstitial first and starts the target only
 * from the ad's dismiss or show-failure callback, or at once when no ad is held. onResume starts a
 * new interstitial load whenever none is held, hiding the menu behind a loading layout until the
 * load succeeds or fails, and either outcome then loads the banner. A preference flag, rewritten
 * when the consent form closes, decides whether requests ask for personalized ads, and the options
 * menu and two buttons open a link string or that form.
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

public class MainActivity extends AppCompatActivity {

    private ConsentForm consentForm;
    private LinearLayout loadingLayout;
    private LinearLayout menuLayout;
    /**
     * Holds a loaded interstitial that has not been shown yet; it is cleared once it is shown or
     * fails to show, which makes the next onResume load a fresh one.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set by a button before showAdThenProceed, because proceedAfterAd may run later from an ad
     * callback and starts whatever is stored here at that moment.
     */
    private Intent nextIntent;
    /**
     * Read once in onCreate and overwritten in place when the consent form closes, so later banner
     * and interstitial requests on this screen follow the new choice without a restart.
     */
    private boolean personalizedAds;
    private AdView bannerAdView;
    /**
     * TransportSelectActivity declares the same file name and key strings, so a choice saved on
     * either screen is read by the other the next time it is created.
     */
    public static final String PREFS_NAME = "Rp1zx03kob";
    private static final String PERSONALIZED_KEY = "Q1ehzcx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.e9emncnbn0stau);
        setContentView(R.layout.activity_main);

        loadingLayout = findViewById(R.id.Kies1egtx);
        bannerAdView = findViewById(R.id.bannerAdView);
        menuLayout = findViewById(R.id.Becborloks6qb);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to true when nothing has been saved, so requests stay personalized until the
        // consent form records another status.
        personalizedAds = prefs.getBoolean(PERSONALIZED_KEY, true);

        Button buttonOpenUrl = findViewById(R.id.Lkwexpmafkj);
        Button buttonConsent = findViewById(R.id.mwze7w7o9jkyizp);
        Button buttonExit = findViewById(R.id.Kw8rje4ltapw);

        buttonOpenUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same link string also feeds the options menu item and the consent form's
                // privacy URL; if no app can handle the view intent, the exception is swallowed
                // and the tap does nothing.
                Uri url = Uri.parse(getString(R.string.Smdbvselj61lk));
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, url);
                    startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        });

        buttonConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showConsentForm();
                } catch (Exception ignored) {
                }
            }
        });

        buttonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button modeSelectButton = findViewById(R.id.Egpo7paxv8ilsqw);
        Button menuTransportSelect = findViewById(R.id.xfttyd0drb1ggtjce);
        Button menuTransport = findViewById(R.id.Dbqbcvjxz5c4xkz);
        Button adTest = findViewById(R.id.ee1wo9xg6fimjoqq);

        modeSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four navigation buttons follows this order: store the target first,
                // then let the ad step decide when to start it.
                nextIntent = new Intent(MainActivity.this, ModeSelectActivity.class);
                showAdThenProceed();
            }
        });

        menuTransportSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIntent = new Intent(MainActivity.this, TransportSelectActivity.class);
                showAdThenProceed();
            }
        });

        menuTransport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIntent = new Intent(MainActivity.this, MenuActivity.class);
                showAdThenProceed();
            }
        });

        adTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIntent = new Intent(MainActivity.this, MainAdActivity.class);
                showAdThenProceed();
            }
        });
    }

    private void loadInterstitial() {
        AdRequest adRequest;
        // A fresh request is built on every load; only the non-personalized branch adds the AdMob
        // network extras bundle.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // Request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        InterstitialAd.load(this, getString(R.string.Qu1cmikt), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // Success and failure both reveal the menu and start the banner, so the
                        // loading layout never stays up after a load settles; only success keeps
                        // an ad for the next navigation.
                        menuLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Clearing the field here means the next onResume reloads, while
                                // the user still reaches the chosen screen.
                                interstitialAd = null;
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Navigation waits for dismissal so the target opens only after
                                // the ad closes; the field is already null by now, cleared when
                                // the ad was shown.
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // A shown interstitial is not kept; nulling it makes the next
                                // onResume, such as on returning from the target screen, show the
                                // loading layout and fetch another.
                                interstitialAd = null;
                            }
                        });
                        loadBanner();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        menuLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        interstitialAd = null;
                        loadBanner();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Both items end by returning true whether or not their action worked; a failed launch is
        // swallowed and falls through to the final return.
        if (itemId == R.id.Dvubwsrf) {
            Uri privacyUri = Uri.parse(getString(R.string.Smdbvselj61lk));
            try {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, privacyUri);
                startActivity(viewIntent);
                return true;
            } catch (Exception ignored) {
            }
        } else if (itemId == R.id.M5zvxpwmse) {
            try {
                showConsentForm();
                return true;
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An unused ad survives a pause and resume, for example leaving the app before tapping
        // anything, so the held ad is kept rather than replaced.
        if (interstitialAd == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
            loadInterstitial();
        }
    }

    private void showAdThenProceed() {
        // The banner is hidden before leaving and is shown again only after the next interstitial
        // load settles and loadBanner's listener reports a loaded banner.
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }

    private void proceedAfterAd() {
        // Reached from the click path when no ad is held, or from the ad's dismiss or show-failure
        // callback.
        startActivity(nextIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.aubijtwz7, menu);
        return true;
    }

    private void loadBanner() {
        AdRequest bannerRequest;
        if (personalizedAds) {
            bannerRequest = new AdRequest.Builder().build();
        } else {
            Bundle bannerExtras = new Bundle();
            bannerExtras.putString("npa", "1");
            bannerRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, bannerExtras)
                    .build();
        }
        // The view becomes visible only once a banner arrives; a failed load leaves it hidden.
        bannerAdView.loadAd(bannerRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // On a malformed string the URL stays null and is still passed to the builder below.
            privacyUrl = new URL(getString(R.string.Smdbvselj61lk));
        } catch (MalformedURLException ignored) {
        }
        // A new form is built and loaded on every call and is shown only from onConsentFormLoaded,
        // so showing waits for the asynchronous load; the field lets the listener reach the form.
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
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) {
                        // Only PERSONALIZED stores true. Every other status stores false. The new
                        // value applies to the next requests of this screen too.
                        personalizedAds = status.equals(ConsentStatus.PERSONALIZED);
                        // commit writes at once, but the stored value is read only by the next
                        // onCreate of this screen or the transport screen.
                        if (status.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PERSONALIZED_KEY, true).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PERSONALIZED_KEY, false).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                }).build();
        consentForm.load();
    }
}
