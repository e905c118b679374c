/*
 * Checks the reply to the set-password-flag frame 1000 ms after it was posted. A first byte of 51
 * clears passwordRequired, stops the ResetPassword spinner and moves bootState to 16, which
 * ConnectedHandler handles by sending the factory reset. Any other reply sets error code 35. On
 * every path it then refreshes the activity and asks BLE to disconnect.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.graphics.Color;
import android.graphics.PorterDuff;

class SetPasswordFlagCheck implements Runnable {
	final SetPasswordFlagWriter parent;

	SetPasswordFlagCheck(SetPasswordFlagWriter parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		if (MainActivity.receivedData != null) {
			if (MainActivity.receivedData.length >= 1) {
				if (MainActivity.receivedData[0] == 51) {
					MainActivity.passwordRequired = false;
					ResetPassword.progressBar.setIndeterminate(false);
					ResetPassword.progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(224, 224, 224), PorterDuff.Mode.SRC_IN);
					MainActivity.bootState = 16;
					ResetPassword.disconnectActive();
				} else
					MainActivity.errorCode = 35;

				MainActivity.receivedData = null;
			}
		} else
			MainActivity.errorCode = 35;

		try {
			this.parent.parent.receiver.activity.delayedRefresh();
			if (MainActivity.bleInterface.bluetoothDevice != null || MainActivity.bleInterface.bleService != null)
				MainActivity.bleInterface.bleService.disconnect();
		} catch (Exception e) {
		}
	}
}
