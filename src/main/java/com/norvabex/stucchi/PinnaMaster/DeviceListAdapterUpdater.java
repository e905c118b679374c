/*
 * Attaches the device adapter to the device list again when run, so the list shows what the
 * adapter holds now.
 */
package com.norvabex.stucchi.PinnaMaster;

class DeviceListAdapterUpdater implements Runnable {
	final MainActivity activity;

	DeviceListAdapterUpdater(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.deviceList.setAdapter(this.activity.deviceAdapter);
	}
}
