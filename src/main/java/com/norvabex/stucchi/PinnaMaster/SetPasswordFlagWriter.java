/*
 * Builds the set-flag frame [-15, 3, 1, 0, 0], writes it after 300 ms and has SetPasswordFlagCheck
 * read the reply at 1000 ms, leaving 700 ms for the answer. The check is held in rebootHandler, so
 * a new connection cancels it.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;

class SetPasswordFlagWriter implements Runnable {
	final ConnectedHandler parent;

	SetPasswordFlagWriter(ConnectedHandler parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		final byte[] bcontent = new byte[5];
		try {
			bcontent[0] = -15;
			bcontent[1] = 3;
			bcontent[2] = 1;
			bcontent[3] = 0;
			new Handler().postDelayed(new SetPasswordFlagBleWriter(this, bcontent), 300);

			this.parent.receiver.activity.rebootHandler = new Handler();
			this.parent.receiver.activity.rebootHandler.postDelayed(new SetPasswordFlagCheck(this), 1000);
		} catch (Exception e) {
			LogFile.log(getClass().getSimpleName(), "Error Write Flag Reset Password");
		}

	}
}
