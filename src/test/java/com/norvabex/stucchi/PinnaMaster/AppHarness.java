/*
 * Gives each test a freshly launched app with modules in range, plus helpers that act only as a
 * user could. tap and menu refuse targets that are hidden, disabled or not in the menu. Every
 * action is followed by run, so the app's handlers and timers get time to react. started and
 * returnResult carry out the screen switches that Android would make. connect chains search, pick
 * and enter, while disconnected and clockSet read back what tests assert on.
 */
package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvabex.stucchi.BootLoader.BootLoader;
import com.norvabex.stucchi.Pinnamaster1.R;
import com.norvabex.stucchi.standin.AppStart;
import com.norvabex.stucchi.standin.StandInModule;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/**
 * Starts the app through AppStart, with the stand-in modules in range, and drives it as a user
 * does: taps, menu items, typed text. The app keeps its link, lists, broadcast receivers and boot
 * loader flag in static fields: each test class runs in its own JVM (see the pom), and after each
 * test stopApp clears them, so that a class may hold several tests, each starting the app afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * These are set anew in startApp for each test. withPassword and open are entries 0 and 1 of
     * StandInModule.inRange, so tests depend on that order.
     */
    protected MainActivity main;
    protected StandInModule withPassword;
    protected StandInModule open;
    protected ActivityController<Activity> app;

    @Before
    public void startApp() throws Exception {
        // Fills StandInModule.inRange, which the next two lines read by position, before the app
        // is launched.
        AppStart.modulesInRange();
        withPassword = StandInModule.inRange.get(0);
        open = StandInModule.inRange.get(1);
        app = AppStart.launch();
        main = (MainActivity) app.get();
    }

    /**
     * Stops the screens' tick thread and clears the app's static link and lists. The countdown
     * thread (CommandSender) keeps running for the next test: once shut down it can't restart.
     */
    @After
    public void stopApp() {
        BusLock.shutdown();
        MainActivity.bleInterface = null;
        MainActivity.connected = false;
        MainActivity.screenState = MainActivity.UI_PANEL_INPUT;
        MainActivity.isBusy = false;
        MainActivity.receivedData = null;
        ConfigFiles.config.clear();
        LightController.resetLampList();
        LightController.lampItems.clear();
        LightController.searchState = 0;
        LightGroupConfigurator.clearAllLists();
        // Clearing the manager's singleton makes the next launch build a new one, so receivers
        // registered in this test are dropped.
        ReflectionHelpers.setStaticField(android.a.a.b.LocalBroadcastManager.class, "instance", null);
        // The boot loader's running flag is static too; it is reset by reflection.
        ReflectionHelpers.setStaticField(BootLoader.class, "running", false);
    }

    protected static void run(long ms) {
        AppStart.run(ms);
    }

    /** Lets the app run until done holds, for at most ms of real time (its timer threads run in real time). */
    static void until(BooleanSupplier done, long ms) {
        // The condition is checked before each 50 ms slice, so one already true costs no run. If
        // it is still false after ms, the method just returns and the caller's assert fails. For
        // example, ms 5000 allows about 100 slices.
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            run(50);
        }
    }

    /**
     * The screen that the activity started last, which must be the given one, created as Android
     * creates it. Robolectric keeps every started intent, newest last; one without a screen (the
     * Bluetooth-enable request) is passed over.
     */
    static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Each call removes one recorded intent, and intents without a component are skipped. When
        // none remain, getNextStartedActivity returns null and the loop ends in a
        // NullPointerException.
        while (intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume with the given intent, so it
        // reads its extras as on a device. The run after lets its first handlers fire.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        run(300);
        return activity;
    }

    /** Hands the finished screen's result to the main screen, as Android does when the screen closes. */
    protected void returnResult(Activity screen) {
        // The request intent only names the screen class, and Robolectric matches it to the start
        // that main made for a result. The screen's result code and data are then delivered to
        // main.
        shadowOf(main).receiveResult(new Intent(main, screen.getClass()), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        run(300);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view, which must be shown and enabled, as a user can only tap what shows and answers. */
    protected void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // isShown also checks the ancestors, so a view inside a hidden parent counts as not shown.
        if (!view.isShown() || !view.isEnabled()) {
            throw new AssertionError("not shown or not enabled: " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        run(300);
    }

    /**
     * Picks the menu item, which must be shown in the menu that the screen made and keeps in its
     * Menu field; android.R.id.home is the action bar's Up.
     */
    protected void menu(Activity activity, int id) {
        if (id != android.R.id.home) {
            Menu options = null;
            // Only fields declared in the screen's own class are searched. If several have type
            // Menu, the last one met wins; if none does, every item is reported as not in the
            // menu.
            for (Field field : activity.getClass().getDeclaredFields()) {
                if (field.getType() == Menu.class) {
                    options = ReflectionHelpers.getField(activity, field.getName());
                }
            }
            MenuItem item = options == null ? null : options.findItem(id);
            if (item == null || !item.isVisible()) {
                throw new AssertionError("not in the menu: " + activity.getResources().getResourceEntryName(id));
            }
        }
        // Up is not looked for in the menu; clickMenuItem fires it directly.
        shadowOf(activity).clickMenuItem(id);
        run(300);
    }

    /** Taps the connect icon and waits for the scan to list the modules in range. */
    protected void search() {
        tap(main, R.id.ImageBroadcastLamp);
        // The scan gets one second. If it is slower, deviceList stays short and pick fails.
        run(1000);
    }

    /** Taps the listed module at the address. */
    protected void pick(StandInModule module) {
        ListView list = main.deviceList;
        for (int index = 0; index < list.getCount(); index++) {
            // Rows are matched by address only, so the first row with that address is tapped.
            if (((DeviceListItem) list.getItemAtPosition(index)).getAddress().equals(module.address)) {
                shadowOf(list).performItemClick(index);
                run(500);
                return;
            }
        }
        throw new AssertionError("not listed: " + module.address);
    }

    /** Types text into the field and presses ENTER. */
    protected static void enter(EditText field, String text) {
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        run(300);
    }

    /** Searches and connects to the module, giving its password where it has one. */
    protected void connect(StandInModule module) {
        // Search only runs when the list is empty, so a test that already searched, or that
        // reconnects, reuses the rows already listed.
        if (main.deviceList.getCount() == 0) {
            search();
        }
        pick(module);
        if (module.password != null) {
            enter(main.devicePasswordInput, module.password);
        }
        // Three seconds for the link and the app's first frames, such as the clock frame that
        // clockSet checks.
        run(3000);
    }

    /** The main screen is back to disconnected: flag, status text and the connected icons. */
    protected boolean disconnected() {
        return !MainActivity.connected && main.getString(R.string.adapter_disconnected).equals(main.deviceNameLabel.getText().toString())
                && !main.setupLampIcon.isEnabled();
    }

    /** The module's clock was set by the app's clock frame to the hour now. */
    protected static boolean clockSet(StandInModule module) {
        // Only byte 0, the hour, is compared. For example, at 14:59 the module must hold 14.
        return module.clock != null && module.clock[0] == Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    protected static AlertDialog lastDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
