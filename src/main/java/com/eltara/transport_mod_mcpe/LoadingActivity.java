/*
 * Shows an asset image and a title built from intent extras, runs a two-stage simulated progress
 * on a background thread when the start button is pressed, and then reveals an open button that
 * passes the same four extras on to ProgressAdActivity. In onResume an interstitial is loaded when
 * none is held, and its load callback then loads the banner, whether or not the interstitial
 * loaded. Opening the next screen and closing this one both go through a held interstitial first.
 * Its full-screen callbacks call openDetailOrFinish(), where openDetailOnClose decides between
 * starting detailIntent and finishing. The ad personalization choice is read from shared
 * preferences at creation and can be changed through a consent form in the options menu.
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

public class LoadingActivity extends AppCompatActivity {

    /**
     * These four intent extras are joined into the asset image path in onCreate and are forwarded
     * under the same keys to ProgressAdActivity.
     */
    String imageSuffix;
    String imageGroup;
    String imageVariant;
    String itemName;

    /**
     * Name of the shared preferences file that holds the ad personalization choice under
     * personalizedKey.
     */
    public static final String prefsName = "Rp1zx03kob";
    private static final String personalizedKey = "Q1ehzcx";
    /**
     * Counter for the first stage, from 0 to 100. The background thread increments it and the
     * posted runnables read it; it is reset to 0 when the stage ends and when the open button is
     * pressed.
     */
    private int progressCount = 0;
    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so posted runnables run on the UI thread and may touch views.
     */
    private Handler uiHandler = new Handler();

    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Set by the open button and cleared by finish(); openDetailOrFinish() reads it to choose
     * between starting detailIntent and closing.
     */
    private boolean openDetailOnClose;
    private Intent detailIntent;
    /**
     * Null whenever no interstitial is ready. Both showAdThenOpen() and finish() test it to decide
     * whether to show an ad or continue at once.
     */
    private InterstitialAd interstitialAd;
    private Button startButton;
    private TextView titleText;
    private ProgressBar detailProgressBar;
    private TextView detailProgressText;
    /**
     * Counter for the second stage, from 0 to 100, handled the same way as progressCount.
     */
    private int detailProgress = 0;
    private Button openButton;
    private AdView bannerAd;
    private boolean personalizedAds;
    private ConsentForm consentForm;

    /**
     * Builds a plain request when personalization is allowed; otherwise it adds the "npa" = "1"
     * network extras for AdMobAdapter, which asks for non-personalized ads.
     */
    private void loadInterstitial(){
        AdRequest adRequest;
        if(personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        InterstitialAd.load(this,getString(R.string.xihblhpywzf6),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitial) {
                        // The full-screen callback is attached here, before the ad can be shown,
                        // so every show ends in a callback that continues the flow.
                        interstitialAd = interstitial;
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback(){
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // onAdShowedFullScreenContent has already nulled
                                        // interstitialAd, so if this leads into finish(), that
                                        // call closes the activity instead of showing the ad
                                        // again.
                                        openDetailOrFinish();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        interstitialAd = null;
                                        openDetailOrFinish();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Nulling on show lets onResume load a fresh interstitial
                                        // once the ad is gone.
                                        interstitialAd = null;
                                    }
                                });
                        // The banner request waits for the interstitial outcome; both this branch
                        // and the failure branch start it.
                        loadBanner();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBanner();
                    }
                });
    }

    /**
     * Hides the banner before the full-screen ad. With no ad held, it goes straight to the next
     * screen or closes.
     */
    private void showAdThenOpen(){
        bannerAd.setVisibility(View.GONE);
        if(interstitialAd!=null) {
            interstitialAd.show(this);
        } else {
            openDetailOrFinish();
        }
    }

    private void showConsentForm(){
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
                        // load() is asynchronous, so the form is shown only from this callback,
                        // once loading has finished.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only PERSONALIZED counts as consent; any other status stores false.
                        // commit() writes synchronously, so the value is saved before any later
                        // onCreate reads it.
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(prefsName,Context.MODE_PRIVATE)
                                    .edit()
                                    .putBoolean(personalizedKey,true)
                                    .commit();
                        } else {
                            getSharedPreferences(prefsName,Context.MODE_PRIVATE)
                                    .edit()
                                    .putBoolean(personalizedKey,false)
                                    .commit();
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
    public void onResume(){
        super.onResume();
        // Loads an interstitial only when none is held. That is the case on first start and after
        // one has been shown, failed to show or failed to load.
        if(interstitialAd==null) {
            loadInterstitial();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.aubijtwz7, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The first item opens the privacy page from the string resource in a viewer. Any
        // exception, such as no app being able to handle the link, is caught and the tap does
        // nothing.
        int id = item.getItemId();
        switch (id){
            case R.id.Dvubwsrf:
                Uri webpage = Uri.parse(getString(R.string.Smdbvselj61lk));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, webpage));
                } catch (Exception e){

                }
                break;
            case R.id.M5zvxpwmse:
                try {
                    showConsentForm();
                } catch (Exception e){

                }
                break;
        }

        // Returns true for every item, including ids that match neither case.
        return true;
    }

    /**
     * Reached after an interstitial is dismissed or fails to show, or directly when none is held.
     * It starts the detail screen and leaves this one open, or it closes through finish().
     */
    private void openDetailOrFinish(){
        if(openDetailOnClose) {
            startActivity(detailIntent);
        } else {
            finish();
        }
    }

    /**
     * Request built the same way as in loadInterstitial(). The banner becomes visible only in
     * onAdLoaded; a failed load leaves its visibility unchanged.
     */
    private void loadBanner(){
        AdRequest adRequest;
        if(personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

            }
        });
    }

    @Override
    public void finish() {
        // Closing is deferred while an interstitial is loaded: the ad is shown first, and since
        // openDetailOnClose is cleared here, its dismissal or show failure routes back through
        // openDetailOrFinish() into this method. By then the shown or failed callback has nulled
        // interstitialAd, so the second pass reaches super.finish().
        bannerAd.setVisibility(View.GONE);
        // Cleared so that the ad callbacks after closing call finish() again rather than reopening
        // the detail screen.
        openDetailOnClose = false;
        if(interstitialAd!=null){
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    /**
     * Returns null when the asset cannot be opened. decodeStream can also return null for data it
     * cannot decode, and setImageBitmap(null) then leaves the image empty.
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        AssetManager aman = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream inputStream = aman.open(fileName);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ndlkkbvuecyso);
        bannerAd = findViewById(R.id.bannerAdView);

        // Consent is read here and defaults to personalized when nothing is stored. A choice made
        // later in the consent form also sets it, for the requests built after that.
        personalizedAds = getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(personalizedKey, true);
        detailProgressText = findViewById(R.id.pddxq1ybbnoajsup);
        titleText = findViewById(R.id.Zrhfgh63uomz7caxw);

        imageSuffix = getIntent().getStringExtra("J0pbmruj3qdrh");
        startButton = findViewById(R.id.fid7e55ep);

        progressText = findViewById(R.id.lu4vcgx8);
        imageGroup = getIntent().getStringExtra("tbkm5hwtawna7ce6n");

        openButton = findViewById(R.id.mkvyg0dmbwfg35ue);
        ImageView detailImage = findViewById(R.id.t78pj1y9qbhmc16x4);
        detailProgressBar = findViewById(R.id.c9uaun4pcqoyeeh);

        itemName = getIntent().getStringExtra("d56u8o6rxswsmd1");
        progressBar = findViewById(R.id.wwrk8gufg);

        // Shows the string resource, a space and the item name. A missing extra prints as "null".
        titleText.setText(getString(R.string.gkt6lp2es0lubtdg) + " " + itemName);
        imageVariant = getIntent().getStringExtra("Cvbjkar1dqab8lybx");

        // With group "a", variant "b" and suffix "c", this reads img/oucnyyez1mabc.jpg. Missing
        // extras are joined in as "null", so the asset is not found and the image stays empty.
        detailImage.setImageBitmap(loadAssetBitmap(this,("img/oucnyyez1m"+imageGroup+imageVariant+imageSuffix+".jpg")));
        detailImage.setAdjustViewBounds(true);
        detailImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The open button stays hidden until the second stage posts its completion.
        openButton.setVisibility(View.INVISIBLE);
        // Runs two simulated progress stages with random delays, then reveals the open button
        final Runnable progressRunnable = new Runnable(){
            @Override
            public void run() {
                // After 830 ms, each of the 100 steps sleeps 7 ms plus 1 to 330 ms, that is 8 to
                // 337 ms. The first stage therefore takes about 0.8 to 33.7 s.
                SystemClock.sleep(830);
                // The loop stops once the activity is destroyed, so the thread does not keep
                // sleeping for a screen that is gone.
                while(progressCount<100 && !isDestroyed()) {
                    Random generator = new Random();
                    SystemClock.sleep(7);
                    SystemClock.sleep(generator.nextInt(330) + 1);
                    progressCount++;
                    uiHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            progressBar.setProgress(progressCount);
                            progressText.setText(String.valueOf(progressCount) + getString(R.string.fheskh6pyobnth5j) + " " + itemName);
                        }
                    });
                }
                uiHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        progressText.setText("100% OK");
                        // Only the counter is reset here; the "100% OK" text stays until the open
                        // button clears it.
                        progressCount = 0;
                    }
                });
                // Each second-stage step sleeps 4 ms plus 1 to 172 ms, that is 5 to 176 ms. Its
                // 100 steps take about 0.5 to 17.6 s, after this 1.74 s pause.
                SystemClock.sleep(1740);
                uiHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        detailProgressBar.setVisibility(View.VISIBLE);
                        detailProgressText.setVisibility(View.VISIBLE);
                    }
                });
                while(detailProgress<100 && !isDestroyed()) {
                    Random generator = new Random();
                    SystemClock.sleep(4);
                    SystemClock.sleep(generator.nextInt(172) + 1);
                    detailProgress++;
                    uiHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            detailProgressBar.setProgress(detailProgress);
                            detailProgressText.setText(String.valueOf(detailProgress) + getString(R.string.Ztxgzyzz) + " " + itemName);
                        }
                    });
                }
                uiHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        // Revealing the open button is the last step, so it can only be pressed
                        // after both counters have reached 100.
                        openButton.setVisibility(View.VISIBLE);
                        detailProgressText.setText("100% OK");
                        detailProgress = 0;
                    }
                });
            }
        };

        // Disabling the start button keeps a second thread from starting while one is counting.
        // The runnable runs on a new thread so its sleeps do not block the UI thread.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setProgress(0);
                detailProgressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                startButton.setBackgroundResource(R.drawable.pv8x4fb3vo);
                startButton.setEnabled(false);
                openButton.setVisibility(View.INVISIBLE);
                new Thread(progressRunnable).start();
            }
        });

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the screen back in its initial state, so that on return from the detail
                // screen the start button works and the bars are hidden.
                progressCount = 0;
                detailProgress = 0;
                progressText.setText("");
                detailProgressText.setText("");
                startButton.setBackgroundResource(R.drawable.fcdgsifjvom62nq);
                startButton.setEnabled(true);
                openButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                detailProgressBar.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.INVISIBLE);
                detailProgressText.setVisibility(View.INVISIBLE);
                // Set before showAdThenOpen() so that the ad callbacks, or the direct call when no
                // ad is held, start detailIntent instead of finishing.
                openDetailOnClose = true;
                // The extras are stored under the same keys this activity read in onCreate.
                detailIntent = new Intent(LoadingActivity.this, ProgressAdActivity.class);
                detailIntent.putExtra("d56u8o6rxswsmd1", itemName);
                detailIntent.putExtra("Cvbjkar1dqab8lybx", imageVariant);
                detailIntent.putExtra("J0pbmruj3qdrh", imageSuffix);
                detailIntent.putExtra("tbkm5hwtawna7ce6n", imageGroup);
                showAdThenOpen();
            }
        });
    }
}
