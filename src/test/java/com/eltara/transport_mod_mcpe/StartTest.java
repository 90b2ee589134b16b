/*
 * Launches the app as the launcher would, declines personalized ads in the consent form, and
 * checks the stored answer, the start of MainActivity and that ConsentActivity finishes; a second
 * launch must skip the form.
 */
package com.eltara.transport_mod_mcpe;

import static com.eltara.transport_mod_mcpe.Screens.assertStarted;
import static com.eltara.transport_mod_mcpe.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: the app starts from its launcher intent, asks for consent once and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherAsksConsentStoresChoiceAndOpensMainScreen() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ConsentActivity.class.getName(), launch.getComponent().getClassName());

        ConsentActivity first = Robolectric.buildActivity(ConsentActivity.class, launch).setup().get();
        // idle() runs the consent calls posted to the main looper, after which the form is
        // showing.
        idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        SharedPreferences prefs = app.getSharedPreferences("Rp1zx03kob", Context.MODE_PRIVATE);
        // The default true makes a missing value fail.
        assertFalse(prefs.getBoolean("Q1ehzcx", true));
        assertStarted(first, MainActivity.class);
        assertTrue(first.isFinishing());

        ConsentActivity second = Robolectric.buildActivity(ConsentActivity.class, launch).setup().get();
        idle();
        // The latest dialog is still the first form, so the second launch showed none.
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
        assertStarted(second, MainActivity.class);
        assertTrue(second.isFinishing());
    }
}
