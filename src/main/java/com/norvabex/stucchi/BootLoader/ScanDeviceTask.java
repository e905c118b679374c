/*
 * Runs on the UI thread and passes its device to BootDeviceMatcher through runOnUiThread, which
 * runs the matcher at once when called on that thread.
 */
package com.norvabex.stucchi.BootLoader;

import android.bluetooth.BluetoothDevice;

class ScanDeviceTask implements Runnable {

	private final BluetoothDevice device;

	final BleScanCallback scanCallback;

	ScanDeviceTask(BleScanCallback scanCallback, BluetoothDevice device) {
		this.scanCallback = scanCallback;
		this.device = device;
	}

	@Override
	public void run() {
		scanCallback.activity.runOnUiThread(new BootDeviceMatcher(this, device));
	}
}
