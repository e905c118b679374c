/*
 * Sets the activity's device adapter on its list view again, so the list rebuilds from the
 * adapter's current items.
 */
package com.norvabex.stucchi.PinnaMaster;

class DeviceListAdapterRefresher implements Runnable {
	final MainActivity activity;

	DeviceListAdapterRefresher(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.deviceList.setAdapter(this.activity.deviceAdapter);
	}
}
