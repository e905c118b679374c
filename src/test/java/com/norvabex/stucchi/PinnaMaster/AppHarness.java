package com.norvabex.stucchi.PinnaMaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norvabex.stucchi.Pinnamaster1.R;
import com.norvabex.stucchi.standin.AppStart;
import com.norvabex.stucchi.standin.StandInModule;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Starts the app through AppStart, with the stand-in modules in range, and drives it as a user
 * does: taps, menu items, typed text. The app keeps its link in static fields, so each test class
 * runs in its own JVM (see the pom) and holds one test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected MainActivity main;
    protected StandInModule withPassword;
    protected StandInModule open;

    @Before
    public void startApp() throws Exception {
        AppStart.modulesInRange();
        withPassword = StandInModule.inRange.get(0);
        open = StandInModule.inRange.get(1);
        ActivityController<Activity> app = AppStart.launch();
        main = (MainActivity) app.get();
    }

    protected static void run(long ms) {
        AppStart.run(ms);
    }

    protected void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        run(300);
    }

    protected void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        run(300);
    }

    /** Taps the connect icon and waits for the scan to list the modules in range. */
    protected void search() {
        tap(main, R.id.ImageBroadcastLamp);
        run(1000);
    }

    /** Taps the listed module at the address. */
    protected void pick(StandInModule module) {
        ListView list = main.deviceList;
        for (int index = 0; index < list.getCount(); index++) {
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
        if (main.deviceList.getCount() == 0) {
            search();
        }
        pick(module);
        if (module.password != null) {
            enter(main.devicePasswordInput, module.password);
        }
        run(3000);
    }

    /** The main screen is back to disconnected: flag, status text and the connected icons. */
    protected boolean disconnected() {
        return !MainActivity.connected && main.getString(R.string.adapter_disconnected).equals(main.deviceNameLabel.getText().toString())
                && !main.setupLampIcon.isEnabled();
    }

    /** The module's clock was set by the app's clock frame to the hour now. */
    protected static boolean clockSet(StandInModule module) {
        return module.clock != null && module.clock[0] == Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    protected static AlertDialog lastDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
