/*
 * Reads the module's reply 1000 ms after the reset frame was posted. A first byte of 51 cancels
 * the ResetPassword timeout, clears its animation and progress, and stores "Free" as the
 * programmer password. Any other byte, or no reply, sets error code 35.
 */
package com.norvabex.stucchi.PinnaMaster;

class ResetPasswordFlagCheck implements Runnable {
	final ResetPasswordFlagWriter parent;

	ResetPasswordFlagCheck(ResetPasswordFlagWriter parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		if (MainActivity.receivedData != null) {
			// An empty array takes neither branch, so it sets no error and stays stored.
			if (MainActivity.receivedData.length >= 1) {
				LogFile.log(getClass().getSimpleName(), "Set FLag Reset Factory Password Ok");
				if (MainActivity.receivedData[0] == 51) {

					try {
						if (ResetPassword.timeoutHandler != null) {
							ResetPassword.timeoutHandler.removeCallbacksAndMessages(null);
							ResetPassword.timeoutHandler = null;
						}
					} catch (Exception e) {

					}

					// bootState 0 leaves ConnectedHandler's reset switch with nothing to do on the
					// next connect.
					MainActivity.bootState = 0;
					ResetPassword.littleImage.clearAnimation();
					ResetPassword.progressBar.setProgress(0);
					ConfigFiles.setValue("ProgrammerPassword", "Free");
				} else {
					LogFile.log(getClass().getSimpleName(), "Set FLag Reset Factory Password TimeOut");
					MainActivity.errorCode = 35;
				}
				MainActivity.receivedData = null;
			}
		} else {
			LogFile.log(getClass().getSimpleName(), "Set FLag Reset Factory Password TimeOut");
			MainActivity.errorCode = 35;
		}
	}
}
