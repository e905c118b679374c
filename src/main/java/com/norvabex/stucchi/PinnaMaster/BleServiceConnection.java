/*
 * When the binding arrives, puts the bound BleService into the shared MainActivity.bleInterface
 * and initializes it; if initialize fails, the activity is finished. When the binding is lost, the
 * shared reference is cleared so other code sees null.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class BleServiceConnection implements ServiceConnection {

    final MainActivity activity;

    BleServiceConnection(MainActivity activity) { this.activity = activity; }

    public void onServiceConnected(ComponentName componentName, IBinder service) {
        // The binder must be a BleServiceBinder, or the cast throws.
        MainActivity.bleInterface.bleService = ((BleServiceBinder) service).getService();
        LogFile.log(getClass().getSimpleName(), "onServiceConnected mService= " + MainActivity.bleInterface.bleService);
        if (!MainActivity.bleInterface.bleService.initialize()) {
            LogFile.log(getClass().getSimpleName(), "Unable to initialize Bluetooth");
            activity.finish();//try to close the app
        }
    }

    public void onServiceDisconnected(ComponentName componentName) {
        MainActivity.bleInterface.bleService = null;
    }
}
