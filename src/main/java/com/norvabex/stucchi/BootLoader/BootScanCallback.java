/*
 * The LE scan hands each result to the BootLoader activity's UI thread. rssi and scanRecord are
 * not passed on, and every call posts its own DeviceFoundTask.
 */
package com.norvabex.stucchi.BootLoader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Scan callback that passes each device found to DeviceFoundTask on the UI thread.
 */
class BootScanCallback implements BluetoothAdapter.LeScanCallback {

	final BootLoader owner;
	
	BootScanCallback(BootLoader owner) {
        this.owner = owner;
    }
	
    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
    	owner.runOnUiThread(new DeviceFoundTask(this, device));
    }
}
