/*
 * Receives each Bluetooth LE scan result and hands the found device to ScanDeviceTask on the
 * activity's UI thread; signal strength and scan record are ignored.
 */
package com.norvabex.stucchi.BootLoader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class BleScanCallback implements BluetoothAdapter.LeScanCallback {

	final BootLoaderDirect activity;

	BleScanCallback(BootLoaderDirect boot) {
		this.activity = boot;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

		activity.runOnUiThread(new ScanDeviceTask(this, device));

	}

}
