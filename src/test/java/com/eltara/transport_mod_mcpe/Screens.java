package com.eltara.transport_mod_mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Helpers shared by the tests: the main looper, the extras the section lists send, started screens. */
final class Screens {

    private Screens() {
    }

    /** Runs what the stand-in ads and the worker threads have posted so far. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(5);
        }
    }

    /** The four extras with which a section list starts an item screen. */
    static Intent itemIntent(String group, String number, String itemName) {
        return new Intent()
                .putExtra("tbkm5hwtawna7ce6n", group)
                .putExtra("Cvbjkar1dqab8lybx", "for")
                .putExtra("J0pbmruj3qdrh", number)
                .putExtra("d56u8o6rxswsmd1", itemName);
    }

    static Intent assertStarted(Activity from, Class<?> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    static void assertItemExtras(Intent intent, String group, String number, String itemName) {
        assertEquals(group, intent.getStringExtra("tbkm5hwtawna7ce6n"));
        assertEquals("for", intent.getStringExtra("Cvbjkar1dqab8lybx"));
        assertEquals(number, intent.getStringExtra("J0pbmruj3qdrh"));
        assertEquals(itemName, intent.getStringExtra("d56u8o6rxswsmd1"));
    }
}
