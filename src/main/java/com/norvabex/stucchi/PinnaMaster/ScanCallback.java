/*
 * Handles BLE scan results for MainActivity and passes only the first device found to
 * onDeviceFound, together with its advertisement data.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class ScanCallback implements BluetoothAdapter.LeScanCallback {

    final MainActivity activity;

    ScanCallback(MainActivity activity) { this.activity = activity; }

    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {

        //handle only the first scan result
        if (!activity.connecting)
        {
            activity.connecting = true;

            // Copies only the shorter of the two lengths, so a long scan record is cut off and a
            // short one leaves older bytes at the end of advertData.
            System.arraycopy(scanRecord, 0, MainActivity.advertData, 0, Math.min(scanRecord.length, MainActivity.advertData.length));

            activity.onDeviceFound(bluetoothDevice, rssi);
        }
    }

}
