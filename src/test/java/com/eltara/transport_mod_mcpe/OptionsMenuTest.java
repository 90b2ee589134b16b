/*
 * Checks the options menu of every screen: the privacy item opens the policy URL, and the consent
 * item opens a new consent form whose answer goes to preferences and to the screen's
 * personalizedAds field. checkMenu handles one screen. The tests run it on every screen with
 * alternating answers, and the first also checks that a newly created screen reads the stored
 * choice.
 */
package com.eltara.transport_mod_mcpe;

import static com.eltara.transport_mod_mcpe.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 9: every screen's options menu opens the privacy policy and the consent form. */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

    private static SharedPreferences adPrefs(Context context) {
        // The same preferences file and key that the first-launch consent writes, as StartTest
        // checks.
        return context.getSharedPreferences("Rp1zx03kob", Context.MODE_PRIVATE);
    }

    /** Checks the menu's two items, then picks the consent item and answers the form. */
    private static void checkMenu(Activity screen, int privacyItem, int consentItem, boolean personalized) {
        RoboMenu menu = new RoboMenu(screen);
        // onCreateOptionsMenu must return true, or Android would not show the menu.
        assertTrue(screen.onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(privacyItem));
        assertNotNull(menu.findItem(consentItem));

        shadowOf(screen).clickMenuItem(privacyItem);
        Intent privacy = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse(screen.getString(R.string.privacy_policy_url)), privacy.getData());

        // Kept so that the assertion below proves the consent item opened a new dialog rather than
        // finding an old one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(screen).clickMenuItem(consentItem);
        idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, form);
        // Positive picks personalized ads and negative non-personalized, as the consent form's
        // buttons are set up.
        form.getButton(personalized ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The default is the opposite of the expected answer, so a screen that stores nothing
        // fails here.
        assertEquals(personalized, adPrefs(screen).getBoolean("Q1ehzcx", !personalized));
        // The screen's own next ad requests follow the choice as well.
        assertEquals(personalized, ReflectionHelpers.getField(screen, "personalizedAds"));
    }

    @Test
    public void consentChoiceFromTheMenuIsStoredAndReadByTheNextScreen() {
        ModeSelectActivity screen = Robolectric.buildActivity(ModeSelectActivity.class).setup().get();
        idle();
        checkMenu(screen, R.id.Dvubwsrf, R.id.M5zvxpwmse, true);
        // A screen created after the choice must read it from preferences when it is created.
        assertTrue((Boolean) ReflectionHelpers.getField(
                Robolectric.buildActivity(ModeSelectActivity.class).setup().get(), "personalizedAds"));

        checkMenu(screen, R.id.Dvubwsrf, R.id.M5zvxpwmse, false);
        assertFalse((Boolean) ReflectionHelpers.getField(
                Robolectric.buildActivity(ModeSelectActivity.class).setup().get(), "personalizedAds"));
    }

    @Test
    public void everyOtherScreenHandlesItsOwnMenuItems() {
        Class<?>[] screens = {MainActivity.class, TransportSelectActivity.class, MainAdActivity.class,
                ProgressActivity.class, LoadingActivity.class, ProgressAdActivity.class, SplashScreenActivity.class};
        // Answers alternate, so each screen must overwrite the value its predecessor stored: the
        // seven screens take false, true, false and so on, which leaves true for MenuActivity.
        boolean personalized = false;
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
            idle();
            checkMenu(activity, R.id.Dvubwsrf, R.id.M5zvxpwmse, personalized);
            personalized = !personalized;
        }
        MenuActivity menuScreen = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle();
        // MenuActivity's menu uses its own item ids.
        checkMenu(menuScreen, R.id.action_privacy_policy, R.id.action_consent, personalized);
    }
}
