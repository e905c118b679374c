/*
 * Works on MainActivity's static BLE state. dialog and which are not read, so this listener acts
 * the same way for any button it is attached to.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;

/**
 * "Yes" of the exit dialog: stops the scan, closes the link to the module and ends the app.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ExitConfirmListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The scan is stopped before the link is closed and the activity finishes.
		MainActivity.setScanning(activity, false);
		MainActivity.bleInterface.disconnectBle();
		// The closed link sends no disconnect event, so the flag is cleared here.
		MainActivity.connected = false;
		activity.finish();
	}
}
