/*
 * Stops the activity's BLE scan with its scan callback, then calls setScanning(true) on the
 * activity.
 */
package com.norvabex.stucchi.PinnaMaster;

class BleScanStopper implements Runnable {

	private final ResetPassword activity;

	BleScanStopper(ResetPassword activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.bluetoothAdapter.stopLeScan(activity.scanCallback);
		activity.setScanning(true);
	}
}
