/*
 * Shows an item picture from the app assets and plays a two-stage fake progress display that a
 * background thread drives through a main-thread Handler, then reveals a continue button that
 * opens LoadingActivity with the same intent extras. Leaving the screen or continuing goes through
 * an interstitial ad when one is loaded; the callbacks of that ad decide between starting
 * LoadingActivity and finishing. Each resume without a held interstitial requests one, and the
 * banner is requested only after that interstitial load succeeds or fails. Ad requests use a
 * personalized flag kept in preferences and updated by a consent form from the menu, and a
 * one-time rating dialog may appear on create.
 */
package com.eltara.transport_mod_mcpe;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

public class ProgressActivity extends AppCompatActivity {

	public static final String PREFS_NAME = "Rp1zx03kob";
	private static final String PREF_PERSONALIZED_ADS = "Q1ehzcx";
	private static final String SHARED_MYPREFS_RTNG_SHWD = "rqmqzvjdz";
	public static final String RATING_PREFS_NAME = "H7y7aqlfpmd";
	public static final String MYPREFS_RTNG = "Anqkxgefv";
	private static final String PREF_RATING_SHOWN = "ev9b9mugqn";
	private  Button continueButton;
	/**
	 * Set true only by the continue button and cleared by finish(); launchNextOrFinish reads it to
	 * choose between starting LoadingActivity and closing.
	 */
	private  boolean launchNextOnFinish;
	private  TextView secondProgressText;
	private  Intent nextIntent;
	private  TextView titleText;
	private  TextView firstProgressText;
	         /**
	          * These four values come from the launching intent's extras and are passed on
	          * unchanged under the same keys to LoadingActivity.
	          */
	         String itemName ;
	         String imageCodeSecond;
	         String imageCodeThird;
	         String imageCodeFirst;
	/**
	 * Written by the progress worker thread and read by runnables posted to the main thread; reset
	 * to 0 after each stage completes and again on continue.
	 */
	private  int firstProgress = 0;
	private  int secondProgress = 0;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so posted runnables may touch views.
	 */
	private  Handler uiHandler  =  new Handler(  ) ;
	private  ProgressBar firstProgressBar;
	private  ProgressBar secondProgressBar;
	private  Button startButton;
	private  boolean personalizedAds;
	private  AdView bannerAd;
	/**
	 * Holds a loaded interstitial only from a successful load until it is shown or fails to show;
	 * both of those callbacks set it back to null.
	 */
	private InterstitialAd interstitialAd;
	private ConsentForm consentForm;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.ohj1vjnhzleo5h );
		bannerAd = findViewById( R.id.bannerAdView ) ;

		/* Check if non-personalized ads should be shown  */
		SharedPreferences prefs = getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE  ) ;
		// This defaults to true until the consent form stores a choice. A new choice from the
		// form also sets it, for the next requests of this activity.
		personalizedAds = prefs.getBoolean( PREF_PERSONALIZED_ADS, true ) ;

		secondProgressText = findViewById( R.id.pddxq1ybbnoajsup ) ;
		titleText = findViewById( R.id.Zrhfgh63uomz7caxw );

		imageCodeThird = getIntent(  ).getStringExtra( "J0pbmruj3qdrh" ) ;

		startButton = findViewById( R.id.ejdukpxhbboe60jv ) ;
		firstProgressText = findViewById( R.id.lu4vcgx8 ) ;

		imageCodeFirst = getIntent(  ).getStringExtra( "tbkm5hwtawna7ce6n" ) ;

		continueButton = findViewById( R.id.mkvyg0dmbwfg35ue );
		ImageView imageView = findViewById( R.id.t78pj1y9qbhmc16x4 );
		secondProgressBar = findViewById( R.id.c9uaun4pcqoyeeh );

		itemName = getIntent(  ).getStringExtra( "d56u8o6rxswsmd1" );

		firstProgressBar = findViewById( R.id.wwrk8gufg );

		titleText.setText(  getString( R.string.Ived7pgxtasz ) + " " +itemName );

		imageCodeSecond = getIntent(  ).getStringExtra( "Cvbjkar1dqab8lybx" ) ;

		// The asset name joins a fixed prefix with the three extras; a missing extra is
		// concatenated as the text "null", and a missing asset gives a null bitmap, which leaves
		// the view empty.
		imageView.setImageBitmap( loadAssetBitmap( this, "img/oucnyyez1m" + imageCodeFirst + imageCodeSecond + imageCodeThird + ".jpg" ) );

		imageView.setAdjustViewBounds( true );
		imageView.setScaleType(   ImageView.ScaleType.FIT_CENTER);
		// The continue button stays hidden until the second progress stage posts its final update.
		continueButton.setVisibility( View.INVISIBLE );

		Runnable progressRunnable = new Runnable(  ) {
			@Override
			public void run() {
				// Runs on a background thread, so these sleeps never block the UI.
				SystemClock.sleep( 707 );

				while( firstProgress < 100 && !isDestroyed() ){

					Random randomTimeResponse = new Random(  ) ;
					SystemClock.sleep(7) ;
					// Each step waits 7 ms plus 1 to 365 ms, i.e. 8 to 372 ms, so the 100 steps
					// take about 0.8 s to 37.2 s after the initial 707 ms pause.
					SystemClock.sleep( randomTimeResponse.nextInt( 365 ) +1 );
					firstProgress++ ;

					// Views may only be changed on the main thread, so each step is posted; the
					// runnable reads firstProgress when it runs, which can already be a later
					// value than this step's.
					uiHandler.post( new Runnable(  ) {
						@Override
						public void run() {
							firstProgressBar.setProgress( firstProgress);
							firstProgressText.setText( String.valueOf( firstProgress ) + getString( R.string.mqzaviriwzrg ) + " " + itemName );
						}
					}) ;

				}

				uiHandler.post( new Runnable(  ) {
					@Override
					public void run() {
						firstProgressText.setText( "100% OK" );
						// Resetting here lets the next press of start count from 0 again.
						firstProgress = 0 ;
					}
				} );
				SystemClock.sleep( 1688 ) ;
				uiHandler.post( new Runnable(  ) {
					@Override
					public void run() {
						secondProgressBar.setVisibility( View.VISIBLE );
						secondProgressText.setVisibility( View.VISIBLE );
					}
				} );
				while( secondProgress < 100 && !isDestroyed() ){
					Random randomTimeResponseSec = new Random(  ) ;
					SystemClock.sleep( 4 ) ;

					// 4 ms plus 1 to 184 ms gives 5 to 188 ms per step, about 0.5 s to 18.8 s for
					// the second stage.
					SystemClock.sleep( randomTimeResponseSec.nextInt( 184 ) + 1 );
					secondProgress++ ;

					uiHandler.post( new Runnable(  ) {
						@Override
						public void run() {
							secondProgressBar.setProgress( secondProgress);
							secondProgressText.setText( String.valueOf( secondProgress ) + getString( R.string.yhwg7fyllbak ) + " " + itemName );
						}
					}) ;

				}

				// Runs after the second loop ends, either at 100 or because the activity was
				// destroyed.
				uiHandler.post( new Runnable(  ) {
					@Override
					public void run() {
						continueButton.setVisibility( View.VISIBLE );
						secondProgressText.setText( "100% OK" );
						secondProgress = 0 ;
					}
				} );
			}
		};
		// Seconds since the epoch; the rating dialog below appears only when this exceeds the
		// number stored in a string resource and the shown flag is still false.
		long currentTimestamp = System.currentTimeMillis()/1000 ;
		startButton.setOnClickListener( new View.OnClickListener(  ) {
			@Override
			public void onClick( View view ) {
				firstProgressBar.setProgress( 0 );
				secondProgressBar.setProgress( 0 );

				firstProgressBar.setVisibility( View.VISIBLE );
				firstProgressText.setVisibility( View.VISIBLE );
				startButton.setBackgroundResource( R.drawable.pv8x4fb3vo );
				// Disabling start means one click starts one worker thread; only the continue
				// button enables it again.
				startButton.setEnabled( false );
				continueButton.setVisibility( View.INVISIBLE );
				new Thread( progressRunnable ).start() ;
			}
		} );

		/*  Rating  */
		if ( currentTimestamp > Long.parseLong( getString( R.string.yiwyfbk7dp8vhhbk ) ) &&
			 !getSharedPreferences( RATING_PREFS_NAME, MODE_PRIVATE  ).getBoolean( PREF_RATING_SHOWN, false ) ) {

			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(  this  );
				View ratingView = (  (  LayoutInflater ) getSystemService(  Context.LAYOUT_INFLATER_SERVICE  )
					  ).inflate(  R.layout.asigeshafsez8mya, null  );
				final RatingBar ratingBar = ratingView.findViewById( R.id.Gciwycjbusyxzav );
				// The dialog cannot be dismissed by back or outside taps, so the positive button
				// is the only way to close it.
				builder.setCancelable( false );
				builder.setPositiveButton(
					getString( R.string.Aajacgzxflw6fwsrh ), new DialogInterface.OnClickListener(  ) {
						@Override
						public void onClick( DialogInterface dialog, int which ) {
							// A rating of 4 or more opens the app's store listing; anything lower
							// only shows a toast.
							if(  ratingBar.getRating()  >= 4  ) {
								try {
									// The market: scheme needs an app that handles it; when none
									// does, ActivityNotFoundException falls back to the web
									// address of the same listing.
									startActivity(
										new Intent(  Intent.ACTION_VIEW, Uri.parse(
											"market://details?id=" + getApplicationContext(  ).getPackageName()  )  )
									);
								} catch(  ActivityNotFoundException anfe  ) {
									startActivity(
										new Intent(  Intent.ACTION_VIEW, Uri.parse(
											"http://play.google.com/store/apps/details?id=" +
											getApplicationContext(  ).getPackageName(  )
										)  )
									);
								}
							}else {
								Toast.makeText( ProgressActivity.this, getString( R.string.Ylftayfrvyndn ), Toast.LENGTH_LONG ).show();
							}
						}
					}
				);
				builder.setMessage(  getString( R.string.Ciooots )  );
				builder.setTitle(  getString( R.string.z2fqt5own96uw5aon )  );
				builder.setView(ratingView) ;

				builder.show();
			} catch(  Exception e  ) {
				e.printStackTrace();
			}
			// The flag is stored after the try block whether or not the dialog was built, so the
			// dialog is attempted once while this preference stays set.
			getSharedPreferences(  RATING_PREFS_NAME, MODE_PRIVATE  ).edit().putBoolean( PREF_RATING_SHOWN, true ).commit() ;
		}
		/* Rating end  */

		continueButton.setOnClickListener( new View.OnClickListener(  ) {
			@Override
			public void onClick( View view ) {
				firstProgress = 0 ;
				secondProgress = 0 ;
				firstProgressText.setText( "" );
				secondProgressText.setText( "" );
				startButton.setBackgroundResource( R.drawable.fcdgsifjvom62nq );
				startButton.setEnabled( true );
				continueButton.setVisibility( View.INVISIBLE );

				firstProgressBar.setVisibility( View.INVISIBLE );
				secondProgressBar.setVisibility( View.INVISIBLE );
				firstProgressText.setVisibility( View.INVISIBLE );
				secondProgressText.setVisibility( View.INVISIBLE );

				// Makes launchNextOrFinish start LoadingActivity after the interstitial, instead
				// of closing this screen.
				launchNextOnFinish = true ;

				nextIntent = new Intent( ProgressActivity.this, LoadingActivity.class ) ;
				nextIntent.putExtra( "d56u8o6rxswsmd1", itemName ) ;
				nextIntent.putExtra( "Cvbjkar1dqab8lybx", imageCodeSecond ) ;
				nextIntent.putExtra( "J0pbmruj3qdrh", imageCodeThird ) ;
				nextIntent.putExtra( "tbkm5hwtawna7ce6n", imageCodeFirst ) ;
				// With an ad loaded, LoadingActivity starts when the ad is dismissed or fails to
				// show; otherwise it starts right away.
				showInterstitial() ;
			}
		} );

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.aubijtwz7, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		int id = item.getItemId();

		if(  id == R.id.Dvubwsrf  ) {
			// The link comes from a string resource; any failure to start a viewer is caught and
			// ignored.
			Uri uriUrl = Uri.parse(  getString( R.string.Smdbvselj61lk )  );
			try {
				Intent launchBrowser = new Intent(  Intent.ACTION_VIEW, uriUrl  );
				startActivity( launchBrowser );
			} catch(  Exception e  ) {
			}
		}

		if (id == R.id.M5zvxpwmse) {
			try {
				// The consent form loads asynchronously and shows itself from its loaded callback.
				showConsentForm();
			} catch (Exception e) {
			}
		}

		return true;
	}

	/**
	 * Returns null when the asset cannot be opened, because the IOException is caught and bitmap
	 * keeps its initial value.
	 */
	public static Bitmap loadAssetBitmap( Context context, String imgPath ){
		AssetManager assetManager = context.getResources(  ).getAssets(  );
		InputStream inputStream ;
		Bitmap bitmap = null;
		try {
			inputStream = assetManager.open( imgPath );
			bitmap = BitmapFactory.decodeStream( inputStream );
			inputStream.close();
		} catch(  IOException e  ) {
			e.printStackTrace(  );
		}
		return bitmap;
	}

	private void loadBannerAd() {
		// Create ad request.
		AdRequest adRequest;
		if (personalizedAds) {
			adRequest = new AdRequest.Builder().build();
		} else {
			Bundle extras = new Bundle();
			// The "npa" extra set to "1" asks the AdMob adapter for non-personalized ads.
			extras.putString("npa", "1");
			adRequest =
					new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}

		bannerAd.loadAd(adRequest);

		AdListener adListener =
				new AdListener() {
					@Override
					public void onAdLoaded() {
						// Show banner ad once it has been loaded.
						bannerAd.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
					}
				};

		bannerAd.setAdListener(adListener);
	}

	/**
	 * Leaving this screen shows a loaded interstitial first. launchNextOnFinish is cleared so that
	 * dismissing the ad calls finish() again instead of starting LoadingActivity.
	 * The shown and failed callbacks null interstitialAd, so that second call reaches
	 * super.finish().
	 */
	@Override
	public void finish() {
		// Hides the banner before the interstitial covers the screen.
		bannerAd.setVisibility(View.GONE);
		launchNextOnFinish = false;
		if (interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			super.finish();
		}
	}

	/**
	 * Shared end point of showInterstitial and the interstitial callbacks; starting
	 * LoadingActivity leaves this activity on the back stack with its UI already reset.
	 */
	private void launchNextOrFinish() {
		if (launchNextOnFinish) {
			startActivity(nextIntent);
		} else {
			finish();
		}
	}

	private void loadInterstitialAd() {
		AdRequest adRequest;
		if (personalizedAds) {
			adRequest = new AdRequest.Builder().build();
		} else {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			adRequest =
					new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}

		// The ad unit ID is read from a string resource; the result arrives later in one of the
		// two callbacks.
		InterstitialAd.load(
				this,
				getString(R.string.Wg0mqca),
				adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd ad) {

						interstitialAd = ad;
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// A show failure drops the ad and goes on as a dismissal would, so
								// continuing or closing does not stall.
								interstitialAd = null;
								launchNextOrFinish();
							}

							@Override
							public void onAdDismissedFullScreenContent() {
								launchNextOrFinish();
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// Clearing on show means a second continue or finish cannot show
								// the same ad, and onResume requests a fresh one after the user
								// returns.
								interstitialAd = null;
							}
						});

						// The banner request waits for the interstitial result, and both branches
						// make it.
						loadBannerAd();
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						interstitialAd = null;
						loadBannerAd();
					}
				});
	}

	/**
	 * Unlike finish, this keeps launchNextOnFinish as set, so a dismissed ad leads to
	 * LoadingActivity.
	 */
	private void showInterstitial() {
		bannerAd.setVisibility(View.GONE);
		if (interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			launchNextOrFinish();
		}
	}

	private void showConsentForm() {
		URL privacyUrl = null;
		try {
			// If the resource is not a valid URL, privacyUrl stays null and is still passed to the
			// builder.
			privacyUrl = new URL( getString( R.string.Smdbvselj61lk ) );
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

					}

					@Override
					public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
						// Any status other than PERSONALIZED, including an ad-free preference,
						// stores false; the new value affects only later ad requests, not ads
						// already loaded.
						personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
						if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
							SharedPreferences prefs =
									getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
							prefs.edit().putBoolean(PREF_PERSONALIZED_ADS, true).commit();
						} else {
							// For non-personalized or ad-free, show non-personalized ads.
							SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
							prefs.edit().putBoolean(PREF_PERSONALIZED_ADS, false).commit();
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
		// The null check keeps an already loaded interstitial from being replaced each time the
		// activity resumes.
		if (interstitialAd == null) {
			loadInterstitialAd();
		}
	}

}
