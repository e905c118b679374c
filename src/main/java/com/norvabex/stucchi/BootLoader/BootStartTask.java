package com.norvabex.stucchi.BootLoader;

import com.norvabex.stucchi.PinnaMaster.LogFile;
import com.norvabex.stucchi.PinnaMaster.BusLock;

class BootStartTask implements Runnable {
	@Override
	public void run() {
		BootLoader.mode = 102;
		// The boot thread starts only while BusLock is not paused. A failed start is only
		// logged.
		if (!BusLock.isPaused()) {
			try {
				BootLoader.bootThread.start();
			} catch (Exception e) {
				LogFile.log(getClass().getSimpleName(), "BootLoader Exception Error start Thread");
			}
		}
		BusLock.unpause();
		// After this, only the boot button remains usable.
		BootLoader.bootButton.setEnabled(true);
		BootLoader.connectButton.setEnabled(false);
		BootLoader.passwordField.setEnabled(false);
	}
}
