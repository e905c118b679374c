package com.norvabex.stucchi.PinnaMaster;

import android.bluetooth.BluetoothAdapter;
import android.view.View;

class ConnectDelayedTask implements Runnable {

    final DeviceClickListener parent;

    ConnectDelayedTask(DeviceClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // bluetoothDevice is set before connect so that both refer to selectedAddress. The progress
        // indicator is then shown (0 = VISIBLE).
        MainActivity.bleInterface.bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MainActivity.selectedAddress);
        MainActivity.bleInterface.bleService.connect(MainActivity.selectedAddress);
        parent.activity.searchProgress.setVisibility(View.VISIBLE);
    }
}
