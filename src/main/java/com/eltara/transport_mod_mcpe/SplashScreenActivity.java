/*
 * Shows a splash screen for an item named in the launch intent, plays a simulated loading bar,
 * then closes through an interstitial ad when one is ready. onResume requests the interstitial,
 * and the banner is requested only once that load succeeds or fails. A stored personalization
 * choice decides whether ad requests are personalized or non-personalized; onCreate reads it and
 * the consent form in the options menu rewrites it. A background thread advances the shared
 * progress counter and posts each step to the main thread, then reveals a Yes button that leads to
 * finish.
 */
package com.eltara.transport_mod_mcpe;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Preferences file and key that hold the personalized-ads choice as a boolean, written by the
     * consent form and read in onCreate.
     */
    public static final String PREFS_NAME = "Rp1zx03kob";
    private static final String PERSONALIZED_KEY = "Q1ehzcx";

    /**
     * Filled from intent extras in onCreate and joined in the order prefix, middle, suffix to
     * build the asset image path.
     */
    String imagePrefix;
    String imageMiddle;
    private TextView progressText;
    private boolean personalizedAds;
    String imageSuffix;
    private AdView bannerAdView;
    private InterstitialAd interstitialAd;
    private TextView statusText;
    private ConsentForm consentForm;
    String title;
    private ProgressBar progressBar;
    /**
     * Shared between threads: the background thread increments it, posted runnables read it on the
     * main thread, and the final runnable resets it to 0.
     */
    private int progress = 0;
    private Handler handler = new Handler();

    private void loadInterstitialAd() {
        AdRequest adRequest;
        // Same request choice as in loadBannerAd, so both ads follow the current consent setting.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // The "npa" extra set to "1" asks the ad network for non-personalized ads.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        InterstitialAd.load(this,
                getString(R.string.Syfb7mcb8mvl2pxps),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Holding the loaded ad makes the next finish call show it instead of
                        // closing.
                        SplashScreenActivity.this.interstitialAd = interstitialAd;
                        SplashScreenActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Cleared so the following finish call reaches super.finish
                                // instead of trying to show a failed ad again.
                                SplashScreenActivity.this.interstitialAd = null;
                                finishAfterAd();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                finishAfterAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                SplashScreenActivity.this.interstitialAd = null;
                            }
                        });

                        // The banner request waits for the interstitial outcome, so both ads are
                        // never requested at the same moment.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        SplashScreenActivity.this.interstitialAd = null;
                        loadBannerAd();
                    }
                }
        );
    }

    private void showConsentForm() {
        // Stays null if the resource string is not a valid URL, and the form builder is still
        // called with it.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Smdbvselj61lk));
        } catch (MalformedURLException ignored) { }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {

                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown as soon as it loads, so callers only need to call
                        // load.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including unknown, is stored as
                        // false; commit writes the value before returning.
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PERSONALIZED_KEY, true).commit();
                        }
                        else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PERSONALIZED_KEY, false).commit();
                        }

                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }

                })
                .build();

        consentForm.load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, so an ad already held is kept
        // and a missing one is requested again, which also requests the banner again.
        if (interstitialAd == null)
            loadInterstitialAd();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.aubijtwz7, menu);
        return true;
    }

    private void finishAfterAd() {
        finish();
    }

    private void loadBannerAd() {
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

        bannerAdView.loadAd(adRequest);
        // The listener is attached after loadAd is called; its only effect is to show the banner
        // once it loads.
        bannerAdView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onAdLoaded() {
                // The banner stays hidden until an ad actually loads; a failed load leaves it
                // hidden.
                bannerAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * While an interstitial is held, closing shows it instead of finishing. The ad callbacks call
     * finish again, which then reaches super.finish because the held ad was cleared on show or
     * failure.
     */
    @Override
    public void finish() {
        // The banner is hidden first, whether the interstitial is about to cover the screen or the
        // activity is closing.
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null)
            interstitialAd.show(this);
        else
            super.finish();
    }

    /**
     * Returns null when the asset cannot be opened or decoded; the caller passes that null to
     * setImageBitmap, leaving the image view empty.
     */
    public static Bitmap loadAssetBitmap(Context context, String name) {
        AssetManager assetManager = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream stream = assetManager.open(name);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pepeam0v3jv2);

        bannerAdView = findViewById(R.id.bannerAdView);

        // With no stored choice, ads default to personalized. A new consent choice also sets the
        // value, for the next requests.
        personalizedAds = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(PERSONALIZED_KEY, true);

        statusText = findViewById(R.id.Sckzca5r1r);

        imageSuffix = getIntent().getStringExtra("J0pbmruj3qdrh");
        progressText = findViewById(R.id.lu4vcgx8);

        imagePrefix = getIntent().getStringExtra("tbkm5hwtawna7ce6n");
        ImageView imageView = findViewById(R.id.t78pj1y9qbhmc16x4);

        title = getIntent().getStringExtra("d56u8o6rxswsmd1");
        progressBar = findViewById(R.id.wwrk8gufg);

        statusText.setText(getString(R.string.iise2x1) + " " + title  + " " + getString(R.string.oghzhjzkzuz));

        imageMiddle = getIntent().getStringExtra("Cvbjkar1dqab8lybx");
        // For example, extras "a", "b" and "c" give img/oucnyyez1mabc.jpg; a missing extra is
        // concatenated as the text "null".
        imageView.setImageBitmap(loadAssetBitmap(this, "img/oucnyyez1m" + imagePrefix + imageMiddle + imageSuffix +".jpg"));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType( ImageView.ScaleType.FIT_CENTER );

        Button btnYes = findViewById(R.id.ks0yvlxbnci);

        // The status line and button stay hidden until the simulated progress reaches 100.
        statusText.setVisibility(View.INVISIBLE);
        btnYes.setVisibility(View.INVISIBLE);

        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);

        /* Simulate progress in a background thread */
        Thread longOpThread = new Thread(new Runnable() {
            public void run() {
                // After an 838 ms pause, each step sleeps 6 ms plus 1 to 152 ms, so the 100 steps
                // take between about 0.7 and 15.8 seconds.
                SystemClock.sleep(838);
                // The loop stops early if the activity is destroyed, but the final runnable below
                // is still posted.
                while (progress < 100 && !isDestroyed()) {
                    Random rand = new Random();
                    SystemClock.sleep(6);
                    SystemClock.sleep(rand.nextInt(152)+1);
                    progress++;
                    // Each runnable reads progress when it runs on the main thread, so it can show
                    // a value later than the one just set.
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(String.valueOf(progress) + getString(R.string.Sqcpqzs4) + " " + title);
                        }
                    });
                }
                handler.post(new Runnable() {
                public void run() {
                progressText.setText("100% OK");
                // Reset after the final text is shown, so the counter starts from zero if the loop
                // runs again.
                progress = 0;
                statusText.setVisibility(View.VISIBLE);
                btnYes.setVisibility(View.VISIBLE);
                }
                });
            }
        });

        longOpThread.start();


        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Progress views are hidden before finish, which may show the interstitial over this
            // screen instead of closing.
            progressBar.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.INVISIBLE);
            progressText.setText("");
            finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Opens the privacy URL resource in a viewing app; any exception, such as no app able to
        // handle the URL, is ignored.
        if (id == R.id.Dvubwsrf) {
            Intent viewIntent =
            new Intent(Intent.ACTION_VIEW,
            Uri.parse(getString(R.string.Smdbvselj61lk)));
            try {
            startActivity(viewIntent);
            } catch(Exception e) {
            }
        } else if (id == R.id.M5zvxpwmse) {
            // Errors while building or loading the consent form are ignored, so the stored choice
            // stays unchanged.
            try {
                showConsentForm();
            } catch(Exception e) {
            }
        }
        // Returns true for every item, including ids matching neither branch.
        return true;
    }

}
