/*
 * Robolectric tests for the main screen, the three section lists and MainAdActivity, most of whose
 * buttons pass through an interstitial ad before acting. clickThroughAd and assertClosesAfterAd
 * check that nothing happens during the click and that the effect arrives only after idle().
 * Between clicks, controller.pause().resume() and idle() let the screen load its next
 * interstitial. adFailsToShow reaches into the screen's interstitialAd field and fires the failure
 * callback directly, to check that a screen still navigates or closes when the ad cannot be shown.
 */
package com.eltara.transport_mod_mcpe;

import static com.eltara.transport_mod_mcpe.Screens.assertItemExtras;
import static com.eltara.transport_mod_mcpe.Screens.assertStarted;
import static com.eltara.transport_mod_mcpe.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 2, 3 and 10: the main screen, the three section lists and MainAdActivity. */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

    /** Clicks a button that goes through the interstitial: nothing starts before the ad has closed. */
    private static Intent clickThroughAd(Activity activity, int buttonId, Class<?> screen) {
        activity.findViewById(buttonId).performClick();
        // A click through the ad hides the banner at once.
        assertEquals(View.GONE, activity.findViewById(R.id.bannerAdView).getVisibility());
        // The target screen must not start during the click, only after idle() runs what the ad
        // flow posted.
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        return assertStarted(activity, screen);
    }

    /** The close button shows the interstitial first, and then the screen is finishing. */
    private static void assertClosesAfterAd(Activity activity, int closeId) {
        activity.findViewById(closeId).performClick();
        assertFalse(activity.isFinishing());
        idle();
        assertTrue(activity.isFinishing());
    }

    /** The ad network reports that the held interstitial could not be shown, e.g. it has expired. */
    private static void adFailsToShow(Activity screen) {
        // The screen must already hold an interstitial, or the reflective read of its callback
        // fails; the tests call this right after setup() or a click, without idle().
        Object ad = ReflectionHelpers.getField(screen, "interstitialAd");
        FullScreenContentCallback callback = ReflectionHelpers.getField(ad, "fullScreenContentCallback");
        callback.onAdFailedToShowFullScreenContent(new AdError());
    }

    @Test
    public void mainScreenShowsMenuThenOpensSectionsPrivacyConsentAndExits() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // On the main screen Kies1egtx is hidden while Becborloks6qb and the banner show;
        // MainAdActivity checks the same pair.
        assertEquals(View.GONE, main.findViewById(R.id.Kies1egtx).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.Becborloks6qb).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bannerAdView).getVisibility());

        // buttons[i] opens screens[i]; for example Dbqbcvjxz5c4xkz opens MenuActivity.
        int[] buttons = {R.id.Egpo7paxv8ilsqw, R.id.xfttyd0drb1ggtjce, R.id.Dbqbcvjxz5c4xkz, R.id.ee1wo9xg6fimjoqq};
        Class<?>[] screens = {ModeSelectActivity.class, TransportSelectActivity.class, MenuActivity.class, MainAdActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            clickThroughAd(main, buttons[i], screens[i]);
            // Coming back from the section loads the next interstitial.
            controller.pause().resume();
            idle();
        }

        // The privacy button opens the URL in string Smdbvselj61lk, a different resource from the
        // privacy_policy_url the options menu uses.
        main.findViewById(R.id.Lkwexpmafkj).performClick();
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse(main.getString(R.string.Smdbvselj61lk)), privacy.getData());

        // The consent form appears only after idle(), since the consent calls answer through the
        // main looper.
        main.findViewById(R.id.mwze7w7o9jkyizp).performClick();
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        main.findViewById(R.id.Kw8rje4ltapw).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void sectionListsOpenProgressWithGroupNumberAndItemName() {
        int[] listButtons = {R.id.cjjxtn6d48, R.id.fipiyikimj6mmzprw, R.id.Uil2udptvl2klk54, R.id.esn5pip, R.id.j6a8ygrbz, R.id.zfysjh5fs};
        int[] menuButtons = {R.id.item1Button, R.id.item2Button, R.id.item3Button, R.id.item4Button, R.id.item5Button, R.id.item6Button};
        // Each row holds the screen class, its group extra, its item-name string, its button ids
        // and its close button id; MenuActivity uses different ids for both.
        Object[][] sections = {
                {ModeSelectActivity.class, "1", R.string.s9je3vmp, listButtons, R.id.ks0yvlxbnci},
                {TransportSelectActivity.class, "2", R.string.Qd8tycpvku2krs, listButtons, R.id.ks0yvlxbnci},
                {MenuActivity.class, "3", R.string.item_content, menuButtons, R.id.leaveButton},
        };
        for (Object[] section : sections) {
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity((Class<? extends Activity>) section[0]).setup();
            Activity list = controller.get();
            idle();
            // All buttons of a list send the same item name; the number is the button's position
            // counted from 1, so the fourth button (i = 3) sends "4".
            String itemName = list.getString((Integer) section[2]);
            int[] buttons = (int[]) section[3];
            for (int i = 0; i < buttons.length; i++) {
                Intent item = clickThroughAd(list, buttons[i], ProgressActivity.class);
                assertItemExtras(item, (String) section[1], String.valueOf(i + 1), itemName);
                // Pausing and resuming the list lets it load the next interstitial before the next
                // click.
                controller.pause().resume();
                idle();
            }
            // The close button is tried only after every item, since it finishes the list.
            assertClosesAfterAd(list, (Integer) section[4]);
        }
    }

    @Test
    public void mainAdActivityShowsContentAndClosesAfterAd() {
        MainAdActivity screen = Robolectric.buildActivity(MainAdActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Becborloks6qb).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.Kies1egtx).getVisibility());
        assertClosesAfterAd(screen, R.id.ks0yvlxbnci);
    }

    @Test
    public void anAdThatFailsToShowIsDroppedAndEveryScreenStillCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.Dbqbcvjxz5c4xkz).performClick();
        adFailsToShow(main);
        // MenuActivity starts straight from the failure callback with no idle(), and the failed ad
        // is dropped from the field.
        assertStarted(main, MenuActivity.class);
        assertNull(ReflectionHelpers.getField(main, "interstitialAd"));

        Class<?>[] screens = {MenuActivity.class, ModeSelectActivity.class, TransportSelectActivity.class,
                MainAdActivity.class, ProgressActivity.class, LoadingActivity.class, ProgressAdActivity.class,
                SplashScreenActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
            activity.finish();
            // The failure callback on an already finishing screen must not throw, and the screen
            // must stay finishing.
            adFailsToShow(activity);
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
