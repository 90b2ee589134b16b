/*
 * Decides which kind of ads the app may serve, then starts the main screen. It asks the consent
 * service for the stored status of the publisher id and acts on it. For requests from the EEA or
 * an unknown location, a known status is used as it is, and an UNKNOWN status opens the consent
 * form. Elsewhere, personalized ads are used, and any failure falls back to non-personalized.
 * Every path ends in saveConsentAndStart, which stores the choice under the preference file and
 * key that MenuActivity also reads.
 */
package com.eltara.transport_mod_mcpe;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentActivity extends AppCompatActivity {

    /**
     * MenuActivity declares the same name and key literals, so both activities read and write the
     * same stored flag.
     */
    public static final String PREFS_NAME = "Rp1zx03kob";
    private static final String KEY_PERSONALIZED = "Q1ehzcx";

    /**
     * Kept in a field so the load callback can call show on the same form; it is assigned before
     * load() runs, so it is set when that callback fires.
     */
    private ConsentForm consentForm;

    // Stores the consent choice, initializes the ads SDK and then opens the main screen.
    private void saveConsentAndStart(boolean personalized) {
        // commit() writes synchronously, so the flag is stored before the next screen can read it.
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_PERSONALIZED, personalized)
                .commit();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Runs only once the ads SDK has finished initializing; finish() takes the consent
                // screen out of the back stack.
                Intent intent = new Intent(ConsentActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void requestConsentInfo() {
        String publisherId = getString(R.string.publisher_id);

        ConsentInformation consentInfo = ConsentInformation.getInstance(this);
        String[] publisherIds = {publisherId};

        consentInfo.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // A request known to come from outside the EEA skips the consent check and is
                // treated as personalized.
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    switch (consentStatus) {
                        case PERSONALIZED:
                            saveConsentAndStart(true);
                            break;
                        case NON_PERSONALIZED:
                            saveConsentAndStart(false);
                            break;
                        // UNKNOWN means no choice is stored yet, so the user decides through the
                        // form.
                        case UNKNOWN:
                            showConsentForm();
                            break;
                    }
                } else {
                    saveConsentAndStart(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed status lookup still lets the app continue, with non-personalized ads.
                saveConsentAndStart(false);
            }
        });
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // If the string is not a valid URL, privacyUrl stays null and the builder receives
            // null.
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
                        // The form can only be shown after it has loaded, so show() is called from
                        // this callback.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {}

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including NON_PERSONALIZED or
                        // UNKNOWN, is stored as false.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsentAndStart(true);
                        } else {
                            saveConsentAndStart(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form that fails to load or show falls back to non-personalized ads, so
                        // startup still continues.
                        saveConsentAndStart(false);
                    }
                }).build();
        consentForm.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);

        // Starts the asynchronous chain; the consent layout stays on screen until MainActivity is
        // launched.
        requestConsentInfo();
    }
}
