package com.norvabex.stucchi.PinnaMaster;

import android.bluetooth.BluetoothAdapter;
import android.view.View;

class ConnectAfterPasswordTask implements Runnable {

    final PasswordKeyListener parent;

    ConnectAfterPasswordTask(PasswordKeyListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Connects to selectedAddress after the password is accepted, with the same steps as
        // ConnectDelayedTask.
        MainActivity.bleInterface.bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MainActivity.selectedAddress);
        MainActivity.bleInterface.bleService.connect(MainActivity.selectedAddress);
        parent.activity.searchProgress.setVisibility(View.VISIBLE);
    }
}
