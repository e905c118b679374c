package com.norvabex.stucchi.BootLoader;

import com.norvabex.stucchi.PinnaMaster.LogFile;
import com.norvabex.stucchi.PinnaMaster.BusLock;

class BootStartTask implements Runnable {
	@Override
	public void run() {
		BootLoader.state = 102;
		// The boot thread starts only while BusLock is not paused. A failed start is only
		// logged.
		if (!BusLock.isPaused()) {
			try {
				BootLoader.worker.start();
			} catch (Exception e) {
				LogFile.log(getClass().getSimpleName(), "BootLoader Exception Error start Thread");
			}
		}
		BusLock.unpause();
		// After this, only the boot button remains usable.
		BootLoader.downloadButton.setEnabled(true);
		BootLoader.connectButton.setEnabled(false);
		BootLoader.passwordEditText.setEnabled(false);
	}
}
