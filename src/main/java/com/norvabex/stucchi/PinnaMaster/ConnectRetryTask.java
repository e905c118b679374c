/*
 * Delayed connect that DeviceClickListener posts for devices whose channel count is nonzero. It
 * points bluetoothDevice at selectedAddress, starts the service connect to the same address and
 * shows the progress bar.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.bluetooth.BluetoothAdapter;
import android.view.View;

class ConnectRetryTask implements Runnable {

    final DeviceClickListener parent;

    ConnectRetryTask(DeviceClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        MainActivity.bleInterface.bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MainActivity.selectedAddress);
        MainActivity.bleInterface.bleService.connect(MainActivity.selectedAddress);
        parent.activity.searchProgress.setVisibility(View.VISIBLE);
    }
}
