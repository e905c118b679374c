package com.norvabex.stucchi.BootLoader;

import android.bluetooth.BluetoothDevice;

/**
 * Wraps a scanned device. The name check always runs on the UI thread of owner.activity.
 */
class DeviceFoundTask implements Runnable {

	final BootScanCallback owner;
	private final BluetoothDevice device;

	DeviceFoundTask(BootScanCallback pk, BluetoothDevice device) {
		owner = pk;
		this.device = device;
	}

	/**
	 * Checks on the UI thread whether the BLE device has the correct name
	 * and connects to it.
	 */
	@Override
	public void run() {
		owner.owner.runOnUiThread(new DeviceNameCheckTask(this, device));
	}
}
