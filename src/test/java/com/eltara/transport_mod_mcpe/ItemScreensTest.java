/*
 * Robolectric tests for the three item screens, the last screen and the rating prompt, driven
 * through the shared Screens helpers. runItemScreen starts a screen with the extras a section list
 * sends and checks its title and picture. It then clicks start, polls the main looper until the
 * next button appears, checks both stage labels and checks that the next screen got the same
 * extras. The three item-screen tests chain Progress, Loading and ProgressAd into
 * SplashScreenActivity, which runs without a start button. The rating test relies on preferences
 * lasting between launches within one test, and clears them to act as a new install.
 */
package com.eltara.transport_mod_mcpe;

import static com.eltara.transport_mod_mcpe.Screens.assertItemExtras;
import static com.eltara.transport_mod_mcpe.Screens.assertStarted;
import static com.eltara.transport_mod_mcpe.Screens.idle;
import static com.eltara.transport_mod_mcpe.Screens.idleUntil;
import static com.eltara.transport_mod_mcpe.Screens.itemIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 to 8: the three item screens with two progress stages, the last screen and the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class ItemScreensTest {

    /**
     * Casts to BitmapDrawable, so every image view and button background checked here must hold
     * one; the bitmap inside may still be null, as the no-extras test shows.
     */
    private static Bitmap bitmapOf(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Decodes an APK asset so that a shown picture can be compared pixel by pixel with
     * Bitmap.sameAs.
     */
    private static Bitmap asset(Context context, String path) throws Exception {
        return BitmapFactory.decodeStream(context.getAssets().open(path));
    }

    /**
     * Starts an item screen as TransportSelectActivity's third button does, runs both stages and
     * continues: the next screen gets the same four extras.
     */
    private static void runItemScreen(Class<? extends Activity> screen, int startId, int titleWord, Class<?> nextScreen)
            throws Exception {
        // Group "2" with this item name is what TransportSelectActivity sends, as SectionsTest
        // checks; number "3" is what its third button sends.
        String itemName = RuntimeEnvironment.getApplication().getString(R.string.Qd8tycpvku2krs);
        // setup() runs create, start and resume; idle() then runs what the screen and its ads
        // posted meanwhile.
        Activity activity = Robolectric.buildActivity(screen, itemIntent("2", "3", itemName)).setup().get();
        idle();
        // The title is the screen's own word, a space and the item name.
        assertEquals(activity.getString(titleWord) + " " + itemName,
                ((TextView) activity.findViewById(R.id.Zrhfgh63uomz7caxw)).getText().toString());
        Bitmap shown = bitmapOf(((ImageView) activity.findViewById(R.id.t78pj1y9qbhmc16x4)).getDrawable());
        // The picture must match this asset and differ from a second one, so the check fails if
        // the screen shows the wrong asset.
        assertTrue(shown.sameAs(asset(activity, "img/oucnyyez1m2for3.jpg")));
        assertFalse(shown.sameAs(asset(activity, "img/oucnyyez1m2for4.jpg")));

        Button start = activity.findViewById(startId);
        View next = activity.findViewById(R.id.mkvyg0dmbwfg35ue);
        // The next button stays invisible until both stages have finished.
        assertEquals(View.INVISIBLE, next.getVisibility());
        start.performClick();
        // A click must disable start at once and swap its background to drawable pv8x4fb3vo.
        assertFalse(start.isEnabled());
        assertTrue(bitmapOf(start.getBackground()).sameAs(
                bitmapOf(activity.getResources().getDrawable(R.drawable.pv8x4fb3vo, null))));
        // The stages finish off the main thread, so one idle() is not enough: idleUntil repeats
        // idle() every 5 ms until the button shows, and fails after 30 seconds.
        idleUntil(() -> next.getVisibility() == View.VISIBLE);
        assertEquals("100% OK", ((TextView) activity.findViewById(R.id.lu4vcgx8)).getText().toString());
        assertEquals("100% OK", ((TextView) activity.findViewById(R.id.pddxq1ybbnoajsup)).getText().toString());

        // idle() runs whatever the click posts before the started screen is read.
        next.performClick();
        idle();
        // The four extras pass on unchanged, so the chain below carries group 2, number 3 and the
        // item name to its end.
        assertItemExtras(assertStarted(activity, nextScreen), "2", "3", itemName);
    }

    @Test
    public void progressActivityRunsBothStagesAndContinuesToLoading() throws Exception {
        // Progress leads to Loading, Loading to ProgressAd and ProgressAd to SplashScreenActivity;
        // each test passes its own start button and title word.
        runItemScreen(ProgressActivity.class, R.id.ejdukpxhbboe60jv, R.string.Ived7pgxtasz, LoadingActivity.class);
    }

    @Test
    public void loadingActivityRunsBothStagesAndContinuesToProgressAd() throws Exception {
        runItemScreen(LoadingActivity.class, R.id.fid7e55ep, R.string.gkt6lp2es0lubtdg, ProgressAdActivity.class);
    }

    @Test
    public void progressAdActivityRunsBothStagesAndContinuesToSplashScreen() throws Exception {
        runItemScreen(ProgressAdActivity.class, R.id.Tl09oygip75vst7t, R.string.tf7pxa9uvcmqdg, SplashScreenActivity.class);
    }

    @Test
    public void splashScreenRunsByItselfThenShowsItsTextAndClosesAfterAd() throws Exception {
        // SplashScreenActivity has no start button: its stage starts on setup, and the close
        // button appears when it is done.
        String itemName = RuntimeEnvironment.getApplication().getString(R.string.Qd8tycpvku2krs);
        SplashScreenActivity splash =
                Robolectric.buildActivity(SplashScreenActivity.class, itemIntent("2", "3", itemName)).setup().get();
        TextView text = splash.findViewById(R.id.Sckzca5r1r);
        View close = splash.findViewById(R.id.ks0yvlxbnci);
        idleUntil(() -> close.getVisibility() == View.VISIBLE);
        // Only one stage label is checked here, and the closing text must be visible once the
        // close button is.
        assertEquals("100% OK", ((TextView) splash.findViewById(R.id.lu4vcgx8)).getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(splash.getString(R.string.iise2x1) + " " + itemName + " " + splash.getString(R.string.oghzhjzkzuz),
                text.getText().toString());

        // Closing goes through the interstitial: the screen is not finishing during the click,
        // only after idle().
        close.performClick();
        assertFalse(splash.isFinishing());
        idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void itemScreenWithoutExtrasShowsNullAndNoPictureAndStillRuns() throws Exception {
        // Without an intent the item-name extra is null, and string joining writes it as "null" in
        // the title.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(loading.getString(R.string.gkt6lp2es0lubtdg) + " null",
                ((TextView) loading.findViewById(R.id.Zrhfgh63uomz7caxw)).getText().toString());
        // No picture is chosen, yet the image view still holds a BitmapDrawable, one with no
        // bitmap.
        assertNull(bitmapOf(((ImageView) loading.findViewById(R.id.t78pj1y9qbhmc16x4)).getDrawable()));

        View next = loading.findViewById(R.id.mkvyg0dmbwfg35ue);
        // Missing extras must not stop the stages: the next button still appears and the second
        // label still reaches 100% OK.
        loading.findViewById(R.id.fid7e55ep).performClick();
        idleUntil(() -> next.getVisibility() == View.VISIBLE);
        assertEquals("100% OK", ((TextView) loading.findViewById(R.id.pddxq1ybbnoajsup)).getText().toString());
    }

    @Test
    public void ratingPromptShowsOnceAndSendsHighRatingsToTheStore() {
        // The prompt shows during setup() on a first launch, with no idle() needed.
        Intent intent = itemIntent("2", "3", "Transport");
        ProgressActivity first = Robolectric.buildActivity(ProgressActivity.class, intent).setup().get();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((RatingBar) prompt.findViewById(R.id.Gciwycjbusyxzav)).setRating(5);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID), store.getData());

        // A second launch shows no new dialog: the latest dialog is still the first prompt,
        // because what that prompt kept in preferences outlives the activity.
        Robolectric.buildActivity(ProgressActivity.class, intent).setup();
        assertSame(prompt, ShadowDialog.getLatestDialog());

        // As on a new install: the prompt shows again, and a low rating only thanks.
        first.getSharedPreferences("H7y7aqlfpmd", Context.MODE_PRIVATE).edit().clear().commit();
        ProgressActivity third = Robolectric.buildActivity(ProgressActivity.class, intent).setup().get();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) again.findViewById(R.id.Gciwycjbusyxzav)).setRating(2);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // No started activity proves the store was not opened for a rating of 2; ratings between 2
        // and 5 are not checked.
        assertNull(shadowOf(third).getNextStartedActivity());
        assertEquals(third.getString(R.string.Ylftayfrvyndn), ShadowToast.getTextOfLatestToast());
    }
}
