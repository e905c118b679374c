/*
 * Second write of the same password frame, posted at 400 ms: 200 ms after the first write and 200
 * ms before the time sync.
 */
package com.norvabex.stucchi.PinnaMaster;

class ConvalidatorSecondSendRunnable implements Runnable {
	final PasswordConvalidatorSender parent;
	private final byte[] data;

	ConvalidatorSecondSendRunnable(PasswordConvalidatorSender parent, byte[] data) {
		this.parent = parent;
		this.data = data;
	}

	@Override
	public void run() {
		MainActivity.bleInterface.bleService.writeTx(this.data);
	}
}
