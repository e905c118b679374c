/*
 * Builds the factory-reset frame [-15, 5, 0, 0, 0], writes it after 300 ms and has
 * ResetPasswordFlagCheck read the reply at 1000 ms. The check is held in rebootHandler, so
 * ConnectedHandler can cancel it.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;

class ResetPasswordFlagWriter implements Runnable {
	final ConnectedHandler parent;

	ResetPasswordFlagWriter(ConnectedHandler parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		final byte[] bcontent = new byte[5];
		try {
			bcontent[0] = -15;
			bcontent[1] = 5;
			bcontent[2] = 0;
			new Handler().postDelayed(new ResetPasswordFlagBleWriter(this, bcontent), 300);

			this.parent.receiver.activity.rebootHandler = new Handler();
			this.parent.receiver.activity.rebootHandler.postDelayed(new ResetPasswordFlagCheck(this), 1000);
		} catch (Exception e) {
			LogFile.log(getClass().getSimpleName(), "Error Write Reset Password");
		}
	}
}
