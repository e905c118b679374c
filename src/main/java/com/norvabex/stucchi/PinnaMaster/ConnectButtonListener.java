package com.norvabex.stucchi.PinnaMaster;

import android.bluetooth.BluetoothAdapter;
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
        MainActivity.resetPassword = false;
        MainActivity.isBusy = false;
        MainActivity.screenState = 0;
        activity.cancelScanTimeout();
        MainActivity.deviceCount = 0;
        if (!MainActivity.bleInterface.bluetoothAdapter.isEnabled()) {
            LogFile.log(getClass().getSimpleName(), "Click to connect Ble");
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 2 tags the enable-Bluetooth result.
            activity.startActivityForResult(enableBtIntent, MainActivity.ENABLE_BLUETOOTH_REQUEST);
        } else {
            // The same button toggles the scan: pressing it while scanning stops the scan.
            if (activity.scanActive) {
                MainActivity.setScanning(activity, false);
                activity.clearDeviceList();
                activity.searchProgress.setVisibility(View.INVISIBLE);
            } else {
                activity.disconnectController();
                LogFile.log(getClass().getSimpleName(), "Create Connection");
            }
            activity.deviceNameLabel.setText(activity.getString(R.string.adapter_disconnected));
        }
    }
}
