package com.norvabex.stucchi.PinnaMaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** The base of the property, diagnostic and timer screens' tests: their helpers, and a fresh app for each test. */
public abstract class PropsHarness extends AppHarness {

    /**
     * Stops the screen's tick thread and clears the app's static link and lists, so that the next
     * test starts the app afresh; the countdown thread (CommandSender) keeps running for the next one.
     */
    @After
    public void stopApp() {
        BusLock.shutdown();
        MainActivity.bleInterface = null;
        MainActivity.connected = false;
        MainActivity.screenState = MainActivity.UI_PANEL_INPUT;
        ConfigFiles.config.clear();
        java.util.Arrays.fill(LightController.lampLabels, null);
    }

    /** The activity that the screen started, created as Android creates it. */
    static Activity started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app run until done holds, for at most ms of real time (its timer threads run in real time). */
    static void until(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            run(50);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
