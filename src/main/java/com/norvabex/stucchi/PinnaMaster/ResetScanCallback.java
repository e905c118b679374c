/*
 * Receives each BLE scan result for the ResetPassword screen and hands the record and device to
 * the UI thread through ScanResultDispatcher; rssi is not used.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class ResetScanCallback implements BluetoothAdapter.LeScanCallback {

    final ResetPassword activity;

    ResetScanCallback(ResetPassword activity) {
        this.activity = activity;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        activity.runOnUiThread(new ScanResultDispatcher(this, scanRecord, device));
    }
}
