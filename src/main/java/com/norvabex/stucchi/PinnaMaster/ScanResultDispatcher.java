/*
 * Second hop of a scan result. It already runs on the UI thread, where runOnUiThread runs the
 * ScanResultHandler at once instead of queuing it.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.bluetooth.BluetoothDevice;

class ScanResultDispatcher implements Runnable {

    final ResetScanCallback parent;
    private final byte[] scanRecord;
    private final BluetoothDevice device;

    ScanResultDispatcher(ResetScanCallback parent, byte[] scanRecord, BluetoothDevice device) {
        this.parent = parent;
        this.scanRecord = scanRecord;
        this.device = device;
    }

    @Override
    public void run() {
        parent.activity.runOnUiThread(new ScanResultHandler(this, scanRecord, device));
    }
}
