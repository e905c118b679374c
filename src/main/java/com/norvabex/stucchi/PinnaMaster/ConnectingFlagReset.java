/*
 * Runnable that clears MainActivity's connecting flag when it is run.
 */
package com.norvabex.stucchi.PinnaMaster;

class ConnectingFlagReset implements Runnable {
	final MainActivity activity;

	ConnectingFlagReset(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.connecting = false;
	}
}
