/*
 * Lists six transport buttons that each open ProgressActivity with the same extras except one
 * numeric string, "1" to "6", after the interstitial step the start menu also uses. A press sets
 * launchPending and nextIntent, then showAdThenProceed shows any held interstitial and defers the
 * launch to the ad's dismiss or show-failure callback. The overridden finish, called from the
 * close button or any other caller, also shows a held interstitial first, and with launchPending
 * cleared, proceedAfterAd turns the later callback into the real close. Ad loading, banner,
 * options menu and consent handling follow the same sequence as the start menu and share its
 * preference file and key.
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

public class TransportSelectActivity extends AppCompatActivity {

    private ConsentForm consentForm;
    private LinearLayout loadingLayout;
    private LinearLayout menuLayout;
    /**
     * Unshown loaded interstitial, used both before launching ProgressActivity and before closing;
     * cleared once it is shown or fails to show.
     */
    private InterstitialAd interstitialAd;
    private Intent nextIntent;
    private boolean personalizedAds;
    private AdView bannerAdView;
    /**
     * Tells proceedAfterAd whether the pending ad step ends in a launch (true, set by a transport
     * button) or in closing the screen (false, set by finish).
     */
    private boolean launchPending;
    public static final String PREFS_NAME = "Rp1zx03kob";
    private static final String PERSONALIZED_KEY = "Q1ehzcx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nopr59cv4ucavoe);

        loadingLayout = findViewById(R.id.Kies1egtx);
        bannerAdView = findViewById(R.id.bannerAdView);
        menuLayout = findViewById(R.id.Becborloks6qb);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to true when nothing has been saved, matching the start menu's default.
        personalizedAds = prefs.getBoolean(PERSONALIZED_KEY, true);

        // This goes through the overridden finish below, so closing can show an ad first.
        findViewById(R.id.ks0yvlxbnci).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button buttonTransport1 = findViewById(R.id.cjjxtn6d48);
        Button buttonTransport2 = findViewById(R.id.fipiyikimj6mmzprw);
        Button buttonTransport3 = findViewById(R.id.Uil2udptvl2klk54);
        Button buttonTransport4 = findViewById(R.id.esn5pip);
        Button buttonTransport5 = findViewById(R.id.j6a8ygrbz);
        Button buttonTransport6 = findViewById(R.id.zfysjh5fs);

        buttonTransport1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // launchPending must be set before showAdThenProceed, since proceedAfterAd reads
                // it only when the ad step ends; e.g. the third button stores J0pbmruj3qdrh as "3"
                // and, once its ad is dismissed, starts ProgressActivity with it.
                launchPending = true;
                nextIntent = new Intent(TransportSelectActivity.this, ProgressActivity.class);
                // The other three extras carry the same values for all six buttons; only
                // J0pbmruj3qdrh varies from button to button.
                nextIntent.putExtra("tbkm5hwtawna7ce6n", "2");
                nextIntent.putExtra("Cvbjkar1dqab8lybx", "for");
                nextIntent.putExtra("J0pbmruj3qdrh", "1");
                nextIntent.putExtra("d56u8o6rxswsmd1", getString(R.string.Qd8tycpvku2krs));
                showAdThenProceed();
            }
        });

        buttonTransport2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPending = true;
                nextIntent = new Intent(TransportSelectActivity.this, ProgressActivity.class);
                nextIntent.putExtra("tbkm5hwtawna7ce6n", "2");
                nextIntent.putExtra("Cvbjkar1dqab8lybx", "for");
                nextIntent.putExtra("J0pbmruj3qdrh", "2");
                nextIntent.putExtra("d56u8o6rxswsmd1", getString(R.string.Qd8tycpvku2krs));
                showAdThenProceed();
            }
        });

        buttonTransport3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPending = true;
                nextIntent = new Intent(TransportSelectActivity.this, ProgressActivity.class);
                nextIntent.putExtra("tbkm5hwtawna7ce6n", "2");
                nextIntent.putExtra("Cvbjkar1dqab8lybx", "for");
                nextIntent.putExtra("J0pbmruj3qdrh", "3");
                nextIntent.putExtra("d56u8o6rxswsmd1", getString(R.string.Qd8tycpvku2krs));
                showAdThenProceed();
            }
        });

        buttonTransport4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPending = true;
                nextIntent = new Intent(TransportSelectActivity.this, ProgressActivity.class);
                nextIntent.putExtra("tbkm5hwtawna7ce6n", "2");
                nextIntent.putExtra("Cvbjkar1dqab8lybx", "for");
                nextIntent.putExtra("J0pbmruj3qdrh", "4");
                nextIntent.putExtra("d56u8o6rxswsmd1", getString(R.string.Qd8tycpvku2krs));
                showAdThenProceed();
            }
        });

        buttonTransport5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPending = true;
                nextIntent = new Intent(TransportSelectActivity.this, ProgressActivity.class);
                nextIntent.putExtra("tbkm5hwtawna7ce6n", "2");
                nextIntent.putExtra("Cvbjkar1dqab8lybx", "for");
                nextIntent.putExtra("J0pbmruj3qdrh", "5");
                nextIntent.putExtra("d56u8o6rxswsmd1", getString(R.string.Qd8tycpvku2krs));
                showAdThenProceed();
            }
        });

        buttonTransport6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPending = true;
                nextIntent = new Intent(TransportSelectActivity.this, ProgressActivity.class);
                nextIntent.putExtra("tbkm5hwtawna7ce6n", "2");
                nextIntent.putExtra("Cvbjkar1dqab8lybx", "for");
                nextIntent.putExtra("J0pbmruj3qdrh", "6");
                nextIntent.putExtra("d56u8o6rxswsmd1", getString(R.string.Qd8tycpvku2krs));
                showAdThenProceed();
            }
        });
    }

    private void loadInterstitial() {
        AdRequest adRequest;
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

        // The ad unit comes from a different string resource than the start menu's, but the flow
        // matches: both outcomes reveal the buttons and start a banner load.
        InterstitialAd.load(this, getString(R.string.tesacft), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        menuLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Nulling first matters on the closing path: proceedAfterAd calls
                                // finish, which would otherwise try to show this same ad again
                                // instead of reaching super.finish.
                                interstitialAd = null;
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // By now the field is already null, cleared on show, so when
                                // launchPending is false the finish reached through proceedAfterAd
                                // takes its super.finish branch and the screen closes.
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing on show is what lets a close that started this ad
                                // finish afterwards, and it makes onResume fetch a new ad.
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
    public void onResume() {
        super.onResume();
        // Returning from ProgressActivity after a launch finds the field null, so the buttons stay
        // hidden behind the loading layout until the new load settles.
        if (interstitialAd == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
            loadInterstitial();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Both items end by returning true; a failed view launch or consent form is swallowed and
        // falls through to the final return.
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

    private void showAdThenProceed() {
        // The banner is hidden here and shown again only after a later interstitial load leads
        // loadBanner to a loaded banner.
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }

    private void proceedAfterAd() {
        // True means a transport button started the ad step, so ProgressActivity opens over this
        // screen; false means finish started it, so the screen now closes through finish, which
        // with no held ad calls super.finish.
        if (launchPending) {
            startActivity(nextIntent);
        } else {
            finish();
        }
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
        // The view is made visible only when a banner arrives; a failure leaves it hidden.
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
            // A malformed string leaves the URL null, and it is still handed to the builder.
            privacyUrl = new URL(getString(R.string.Smdbvselj61lk));
        } catch (MalformedURLException ignored) {
        }
        // A new form is built and loaded on each call; it is shown only once loading completes,
        // through onConsentFormLoaded.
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

                    // Any status other than PERSONALIZED, including unknown, is stored as
                    // non-personalized. The new value also applies to this running screen's next
                    // requests.
                    @Override
                    public void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) {
                        personalizedAds = status.equals(ConsentStatus.PERSONALIZED);
                        if (status.equals(ConsentStatus.PERSONALIZED)) {
                            // commit writes at once; the start menu picks up the value the next
                            // time it is created, since it reads the same file and key.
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

    // Shows a pending interstitial before closing; the ad's dismiss callback finishes afterwards
    @Override
    public void finish() {
        // The banner is hidden on both branches, including the one that closes at once.
        bannerAdView.setVisibility(View.GONE);
        // Cleared so that a later ad callback closes the screen instead of relaunching a transport
        // chosen earlier; e.g. after a press whose ad was dismissed, launchPending is still true,
        // and closing must not reuse it.
        launchPending = false;
        // With an ad held, this call returns without closing; the close happens only when
        // proceedAfterAd runs after the ad is dismissed or fails to show.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }
}
