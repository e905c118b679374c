package com.norvabex.stucchi.PinnaMaster;

import android.content.Intent;
import android.view.View;

import com.norvabex.stucchi.Pinnamaster1.R;

// Bluetooth button handler.
//   1. Resets the transient flags.
//   2. If the Bluetooth adapter is off: asks the user to enable it.
//   3. Otherwise:
//      a. while scanning → stops the scan and hides the progress.
//      b. else → starts the scan and logs "Create Connection".
//      c. Either way shows the disconnected status text.
class ConnectButtonListener implements View.OnClickListener {

    final MainActivity activity;

    ConnectButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Flags, operation state and attempt counter reset on every click, even when Bluetooth is
        // off.
        MainActivity.resetPasswordMode = false;
        MainActivity.bootLoaderMode = false;
        MainActivity.operationState = 0;
        MainActivity.resetStatus(activity);
        MainActivity.connectAttempts = 0;
        if (!MainActivity.bluetooth.bluetoothAdapter.isEnabled()) {
            LogFile.log(getClass().getSimpleName(), "Click to connect Ble");
            Intent enableBtIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            // Request code 2 tags the enable-Bluetooth result.
            activity.startActivityForResult(enableBtIntent, 2);
        } else {
            // The same button toggles the scan: pressing it while scanning stops the scan.
            if (((MainActivity) activity).scanning) {
                MainActivity.setScanning(activity, false);
                MainActivity.stopScan(activity);
                ((MainActivity) activity).connectProgress.setVisibility(4);
            } else {
                activity.startScan();
                LogFile.log(getClass().getSimpleName(), "Create Connection");
            }
            ((MainActivity) activity).statusText.setText(activity.getString(R.string.adapter_disconnected));
        }
    }
}
