/*
 * Advances the reset-password progress bar by one step per run, raising progressCount each time,
 * and calls scheduleTimeout(true) for the next step. When the count is done and scanning is still
 * set, it tears down timeoutHandler and restores the reset button, bar and image. It then marks
 * MainActivity ready and not busy, shows the reset dialog and leaves with onBackPressed.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.graphics.PorterDuff;

import com.norvabex.stucchi.Pinnamaster1.R;

class ResetPasswordProgress implements Runnable{
	
	private final ResetPassword activity;

	ResetPasswordProgress(ResetPassword activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		byte counter;
		
		ResetPassword.progressBar.setProgress(activity.progressCount);
		// counter keeps the value from before the increment. Runs with counter 0 to 39 reschedule
		// themselves. From 40 on, the finish steps run only if scanning is true.
		counter = activity.progressCount;
		activity.progressCount++;
		if (counter<40) {
			activity.scheduleTimeout(true);
		} else {
			if (activity.scanning==true) {
				activity.setScanning(false);
				// Clears anything still queued on timeoutHandler before the reference is dropped,
				// so nothing posted there runs after the finish.
				ResetPassword.timeoutHandler.removeCallbacksAndMessages(null);
				ResetPassword.timeoutHandler = null;
				MainActivity.ready = true;
				MainActivity.deviceCount = 0;
				ResetPassword.resetButton.setEnabled(true);
				
				activity.buttonBackground = activity.createButtonBackground(ResetPassword.resetButton, false);
				ResetPassword.resetButton.setBackground(activity.buttonBackground);
				ResetPassword.progressBar.setProgress(0);
				
				ResetPassword.progressBar.setIndeterminate(false);
				ResetPassword.progressBar.getIndeterminateDrawable().setColorFilter(0xFF888888, PorterDuff.Mode.SRC_IN);
				ResetPassword.littleImage.clearAnimation();
				MainActivity.isBusy = false;
				activity.showMessageDialog(activity.getString(R.string.title_reset_password), activity.getString(R.string.message_reset_password), false);
				activity.onBackPressed();
			}
		}
	}
}
