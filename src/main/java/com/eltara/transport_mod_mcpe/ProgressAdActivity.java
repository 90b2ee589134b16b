/*
 * Runs a screen that animates two simulated progress bars and shows AdMob banner and interstitial
 * ads, with personalized ads governed by a consent choice kept in shared preferences. onCreate
 * reads that choice and the intent extras, loads a header image from assets and wires the two
 * buttons; onResume loads an interstitial, whose load outcome, success or failure, then triggers
 * the banner load. The start button runs a background thread that sleeps and posts each progress
 * step to the UI thread through uiHandler. The continue button and the overridden finish() both
 * pass through the interstitial first, and proceedAfterAd picks the next screen or closing from
 * launchNextOnClose.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class ProgressAdActivity extends AppCompatActivity {
	/**
	 * Progress values of the two simulated steps
	 */
	private int firstProgress = 0;
	private int secondProgress = 0;

	/**
	 * Built during construction on the main thread, so it posts to the UI looper; the worker
	 * thread relies on it to touch views.
	 */
	private Handler uiHandler = new Handler();

	private ProgressBar firstProgressBar;
	private ProgressBar secondProgressBar;
	private Button startButton;
	private Button continueButton;
	private TextView firstStatusText;
	private TextView secondStatusText;
	private TextView titleText;
	private AdView bannerAdView;
	private ConsentForm consentForm;
	/**
	 * Defaults to true in onCreate when no choice is stored; read each time a request is built.
	 */
	private boolean personalizedAds;
	public final static String PREFS_NAME = "Rp1zx03kob";
	private final static String PERSONALIZED_KEY = "Q1ehzcx";
	private InterstitialAd interstitialAd;
	/**
	 * Set to true only by the continue button and to false by finish(), so it tells proceedAfterAd
	 * which path triggered the ad.
	 */
	private boolean launchNextOnClose;
	private Intent nextIntent;
	String itemTitle;
	String imageCodeB;
	String imageCodeC;
	String imageCodeA;

	/**
	 * Builds the request from personalizedAds. When it is true, the request has no extras.
	 * Otherwise it carries the "npa"="1" network extra. loadBannerAd uses the same rule.
	 */
	private void loadInterstitialAd() {

		AdRequest adRequest;
		if (personalizedAds == true) {
			adRequest = new AdRequest.Builder().build();
		} else {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}

		// Both outcomes end in loadBannerAd, so the banner is requested only after the
		// interstitial load has finished either way.
		InterstitialAd.load(this, getString(R.string.Syfb7mcb8mvl2pxps), adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd ad) {
				interstitialAd = ad;
				interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						interstitialAd = null;
						proceedAfterAd();
					}

					@Override
					public void onAdDismissedFullScreenContent() {
						proceedAfterAd();
					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Clearing the reference once shown lets the re-entrant finish() call
						// after dismissal reach super.finish() instead of showing the same ad
						// again.
						interstitialAd = null;
					}
				});
				loadBannerAd();
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				interstitialAd = null;
				loadBannerAd();
			}
		});

	}


	private void showInterstitialAd() {
		// The banner is hidden before the interstitial so it doesn't show around the full-screen
		// ad; with no ad loaded the flow goes on at once.
		bannerAdView.setVisibility(View.GONE);
		if (interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			proceedAfterAd();
		}
	}


	private void showConsentForm() {
		// If the privacy string is not a valid URL, the builder receives null.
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
						// The form is shown only once loading completes, so load() on the last
						// line of this method is what starts it.
						consentForm.show();
					}

					@Override
					public void onConsentFormOpened() {
					}

					@Override
					public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAds) {
						personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
						if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
							// commit() writes synchronously. The new choice takes effect for the
							// next requests, not for requests already built.
							getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PERSONALIZED_KEY, true).commit();
						} else {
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


		// When coming back to this screen without a loaded interstitial, load a new one.

		if (interstitialAd == null) {
			loadInterstitialAd();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.aubijtwz7, menu);
		return true;
	}

	// Called once the interstitial is gone: open the next screen or close this one.
	private void proceedAfterAd() {
		if (launchNextOnClose == true) {
			// This activity is not finished here; on return, onResume sees no interstitial and
			// loads a fresh one.
			startActivity(nextIntent);
		} else {
			finish();
		}
	}

	private void loadBannerAd() {
		AdRequest adRequest;
		if (personalizedAds == true) {
			adRequest = new AdRequest.Builder().build();
		} else {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}
		bannerAdView.loadAd(adRequest);

		// Set a listener to make banner ad visible after ad is loaded.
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

	@Override
	public void finish() {
		// Trace for a back press: launchNextOnClose becomes false, the ad shows and clears the
		// field, dismissal calls proceedAfterAd, which calls finish() again, and now
		// super.finish() runs.
		bannerAdView.setVisibility(View.GONE);
		launchNextOnClose = false;
		if (interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			super.finish();
		}
	}

	public static Bitmap loadAssetBitmap(final Context context, final String name) {
		final AssetManager am = context.getResources().getAssets();
		// Returns null when opening fails; setImageBitmap(null) then leaves the header empty.
		Bitmap bitmap = null;

		try {
			final InputStream stream = am.open(name);
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.o2flwgja);

		bannerAdView = findViewById(R.id.bannerAdView);
		personalizedAds = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(PERSONALIZED_KEY, true);

		/**
		 * Get views from the layout
		 */
		secondStatusText = findViewById(R.id.pddxq1ybbnoajsup);
		titleText = findViewById(R.id.Zrhfgh63uomz7caxw);
		imageCodeC = getIntent().getStringExtra("J0pbmruj3qdrh");
		startButton = findViewById(R.id.Tl09oygip75vst7t);
		firstStatusText = findViewById(R.id.lu4vcgx8);
		imageCodeA = getIntent().getStringExtra("tbkm5hwtawna7ce6n");
		continueButton = findViewById(R.id.mkvyg0dmbwfg35ue);
		ImageView headerImageView = findViewById(R.id.t78pj1y9qbhmc16x4);
		secondProgressBar = findViewById(R.id.c9uaun4pcqoyeeh);
		itemTitle = getIntent().getStringExtra("d56u8o6rxswsmd1");
		firstProgressBar = findViewById(R.id.wwrk8gufg);
		titleText.setText(getString(R.string.tf7pxa9uvcmqdg) + " " + itemTitle);
		imageCodeB = getIntent().getStringExtra("Cvbjkar1dqab8lybx");
		// The asset path joins a fixed prefix with the three extras in the order A, B, C, so a
		// missing extra adds the text "null" to the name.
		headerImageView.setImageBitmap(loadAssetBitmap(this, "img/" + "oucnyyez1m" + imageCodeA + imageCodeB + imageCodeC + ".jpg"));
		headerImageView.setAdjustViewBounds(true);
		headerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Kept invisible, not gone, so the layout space stays reserved until the second bar
		// completes.
		continueButton.setVisibility(View.INVISIBLE);

        /* This is the method the separate Thread will execute.
		 * It will perform processing and update the progress indicator. */
		Runnable progressRunnable = new Runnable() {
			@Override
			public void run() {
				// Each first-bar step sleeps 6 ms plus 1 to 157 ms, so the 100 steps take between
				// about 0.7 and 16.3 seconds after this initial pause.
				SystemClock.sleep(812);
				/*
                                          Do progress bars in 2 steps
                                         */
				while (firstProgress < 100 && !isDestroyed()) {
					Random random = new Random();

					SystemClock.sleep(6);
					/* Random delay so the progress
					 * looks a little bit more uneven */
					SystemClock.sleep(random.nextInt(157) + 1);

					// Written on the worker thread and read by the posted runnable when it runs,
					// so the bar shows the value at run time, which may skip numbers.
					firstProgress = firstProgress + 1;

					// Update the User Interface
					uiHandler.post(new Runnable() {
						@Override
						public void run() {

							firstProgressBar.setProgress(firstProgress);
							firstStatusText.setText(String.valueOf(firstProgress) + getString(R.string.e84wsuffgkvsfar) + " " + itemTitle);
						}
					});
				}
				// Posted after all step updates, and the handler runs posts in order, so the reset
				// to 0 never lands before a pending step; it is posted even when the loop stopped
				// because the activity was destroyed.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						firstStatusText.setText("100% OK");
						firstProgress = 0;
					}
				});

				// Pause between the two bars before the second one appears.
				SystemClock.sleep(1730);
				// Show second progressBar
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						secondProgressBar.setVisibility(View.VISIBLE);
						secondStatusText.setVisibility(View.VISIBLE);
					}
				});
				// Make second Progress
				while (secondProgress < 100 && !isDestroyed()) {
					Random random = new Random();
					SystemClock.sleep(3);
					// Second-bar steps take 4 to 138 ms each, so 100 steps last roughly 0.4 to
					// 13.8 seconds.
					SystemClock.sleep(random.nextInt(135) + 1);

					secondProgress = secondProgress + 1;

					uiHandler.post(new Runnable() {
						@Override
						public void run() {

							secondProgressBar.setProgress(secondProgress);
							secondStatusText.setText(String.valueOf(secondProgress) + getString(R.string.F1gwxnlfmc9q5k) + " " + itemTitle);
						}
					});
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// Continue becomes available only after both bars end, which is the only
						// way to reach the next screen from here.
						continueButton.setVisibility(View.VISIBLE);
						secondStatusText.setText("100% OK");
						secondProgress = 0;
					}
				});


			}
		};
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firstProgressBar.setProgress(0);
				secondProgressBar.setProgress(0);
				firstProgressBar.setVisibility(View.VISIBLE);
				firstStatusText.setVisibility(View.VISIBLE);
				startButton.setBackgroundResource(R.drawable.pv8x4fb3vo);
				// Disabling start keeps a second worker thread from racing on the same progress
				// fields; only the continue button enables it again.
				startButton.setEnabled(false);
				continueButton.setVisibility(View.INVISIBLE);
				new Thread(progressRunnable).start();
			}
		});
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firstProgress = 0;
				secondProgress = 0;
				firstStatusText.setText("");
				secondStatusText.setText("");
				startButton.setBackgroundResource(R.drawable.fcdgsifjvom62nq);
				startButton.setEnabled(true);
				continueButton.setVisibility(View.INVISIBLE);
				firstProgressBar.setVisibility(View.INVISIBLE);
				secondProgressBar.setVisibility(View.INVISIBLE);
				firstStatusText.setVisibility(View.INVISIBLE);
				secondStatusText.setVisibility(View.INVISIBLE);
				// Set before showing the ad so proceedAfterAd opens the next screen instead of
				// finishing.
				launchNextOnClose = true;
				nextIntent = new Intent(ProgressAdActivity.this, SplashScreenActivity.class);
				// The same four extras are passed on under the keys this activity read, so the
				// next screen receives the same item title and image parts.
				nextIntent.putExtra("d56u8o6rxswsmd1", itemTitle);
				nextIntent.putExtra("Cvbjkar1dqab8lybx", imageCodeB);
				nextIntent.putExtra("J0pbmruj3qdrh", imageCodeC);
				nextIntent.putExtra("tbkm5hwtawna7ce6n", imageCodeA);
				showInterstitialAd();

			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();


		if (id == R.id.Dvubwsrf) {

			Uri privacyPage = Uri.parse(getString(R.string.Smdbvselj61lk));
			try {
				// Any failure to open the page, such as no app handling the link, is swallowed and
				// the item still counts as handled.
				startActivity(new Intent(Intent.ACTION_VIEW, privacyPage));
			} catch (Exception e) {
			}
			return true;
		}


		if (id == R.id.M5zvxpwmse) {

			try {
				showConsentForm();
			} catch (Exception e) {
			}
			return true;
		}


		// Every menu item is reported as handled, including ids not matched above.
		return true;
	}

}
