/*
 * Before the activity starts, launch turns on LE support and the adapter and creates every
 * declared service. A bind is therefore answered at once with that service's binder, whatever the
 * service would do on a device.
 */
package com.norvabex.stucchi.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The app's start under Robolectric, its host here: two stand-in modules in range (one with a
 * password, one without), MainActivity started from the manifest's MAIN/LAUNCHER entry as
 * Android's launcher starts it, the permissions that it asks for granted as a user grants them,
 * the connect icon tapped as a user taps it, so that the screen lists the modules found, and a PNG
 * of the screen saved under target/. Run it with
 * {@code mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 * The tests start the app through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Puts two stand-in modules in range, one with a password and one without, each with two addressed and two unaddressed lamps. */
    public static void modulesInRange() {
        StandInModule.inRange.clear();
        StandInModule hall = new StandInModule("C0:FF:EE:00:00:01", "AAG.", "Hall", "secret", 30, 2);
        StandInModule office = new StandInModule("C0:FF:EE:00:00:02", "AAG.", "Office", null, 30, 2);
        for (StandInModule module : new StandInModule[] {hall, office}) {
            module.lamps.add(new StandInLamp(0, 0x123456));
            module.lamps.add(new StandInLamp(1, 0x2468AC));
            module.lamps.add(new StandInLamp(-1, 0x13579B));
            module.lamps.add(new StandInLamp(-1, 0x0FEDCB));
            StandInModule.inRange.add(module);
        }
    }

    /** Starts the app from its MainActivity launcher entry, as the launcher does, and grants what it asks for. */
    public static ActivityController<Activity> launch() throws Exception {
        return launch("MainActivity");
    }

    /** Starts the app from the launcher entry of the named activity and grants what it asks for. */
    public static ActivityController<Activity> launch(String activity) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bindServices(application);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
        List<ResolveInfo> entries = application.getPackageManager().queryIntentActivities(intent, 0);
        ResolveInfo entry = entries.stream().filter(info -> info.activityInfo.name.endsWith("." + activity)).findFirst().get();
        intent.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(entry.activityInfo.name);
        ActivityController<Activity> controller = (ActivityController<Activity>) Robolectric.buildActivity(launcher, intent);
        controller.setup();
        grantRequested(controller.get());
        run(500);
        return controller;
    }

    /** Creates the app's services, as Android does on a bind, so that binding to one hands over its binder. */
    static void bindServices(Application application) throws Exception {
        String name = application.getPackageName();
        // As on Android, an unbind doesn't call the connection's onServiceDisconnected.
        shadowOf(application).setUnbindServiceCallsOnServiceDisconnected(false);
        for (ServiceInfo info : application.getPackageManager().getPackageInfo(name, PackageManager.GET_SERVICES).services) {
            Intent intent = new Intent().setClassName(name, info.name);
            @SuppressWarnings("unchecked")
            Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name), intent).create().get();
            shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(name, info.name), service.onBind(intent));
        }
    }

    /** Grants the permissions that the activity asked for, as a user does, and tells it so. */
    public static void grantRequested(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Lets the app run for about ms milliseconds: its handlers on the main looper and its timer threads alike. */
    public static void run(long ms) {
        // Each 10 ms step of looper time sleeps only 2 ms of real time, so the timer threads get
        // about a fifth of ms: run(1000) is 100 steps and about 200 ms of real time.
        for (long done = 0; done < ms; done += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a PNG of the activity's window. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, hence the floor of 1 for a window
        // not laid out yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        modulesInRange();
        ActivityController<Activity> app = launch();
        Activity main = app.get();
        main.findViewById(main.getResources().getIdentifier("ImageBroadcastLamp", "id", main.getPackageName())).performClick();
        run(1500);
        screenshot(main, new File("target/app-start.png"));
    }
}
