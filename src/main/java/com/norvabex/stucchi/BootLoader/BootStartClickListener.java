package com.norvabex.stucchi.BootLoader;

import android.view.View;

import com.norvabex.stucchi.PinnaMaster.LogFile;
import com.norvabex.stucchi.PinnaMaster.BusLock;

class BootStartClickListener implements View.OnClickListener {
	BootStartClickListener(BootLoader pk) {
	}
	/**
	 * Disabled at once to block a second press. The thread starts only while BusLock is not
	 * paused.
	 */
	public void onClick(View arg0) {
		BootLoader.state = 1;
		BootLoader.downloadButton.setEnabled(false);
		if (!BusLock.isPaused()) {
			try {
				BootLoader.worker.start();
			} catch (Exception e) {
				LogFile.log(getClass().getSimpleName(), "BootLoader Exception Error");
			}
		}
		BusLock.unpause();
	}
}
