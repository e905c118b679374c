/*
 * Timeout for a direct connect attempt in BootLoaderDirect. It reads and writes that activity's
 * scan state and its static connect button and password field.
 */
package com.norvabex.stucchi.BootLoader;

import com.norvabex.stucchi.Pinnamaster1.R;

class DirectConnectTimeoutTask implements Runnable {

	final BootLoaderDirect activity;

	DirectConnectTimeoutTask(BootLoaderDirect activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Acts only if a scan is still running, so a timeout after the device was found does
		// nothing. Otherwise it stops the scan, reports the timeout and re-enables connect and
		// back.
		if (activity.scanning == true) {
			activity.scanning = false;
			// stopLeScan is given the same callback object that the activity keeps in
			// leScanCallback.
			activity.bluetoothAdapter.stopLeScan(activity.leScanCallback);
			activity.logoImage.clearAnimation();
			activity.showMessageDialog(activity.getString(R.string.popup_bootloader_connection),
					activity.getString(R.string.popup_bootloader_timeout),
					false);
			BootLoaderDirect.connectButton.setEnabled(true);
			BootLoaderDirect.passwordEdit.setEnabled(true);
			// The drawable is rebuilt with the false flag once the button is enabled again, and is
			// kept in buttonBackground.
			activity.buttonBackground = activity
					.createButtonDrawable(BootLoaderDirect.connectButton, false);
			BootLoaderDirect.connectButton.setBackground(activity.buttonBackground);
		}
	}

}
