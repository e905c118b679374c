/*
 * First write of the password frame built by PasswordConvalidatorSender to the BLE TX, posted 200
 * ms after that sender runs.
 */
package com.norvabex.stucchi.PinnaMaster;

class ConvalidatorFirstSendRunnable implements Runnable {
	final PasswordConvalidatorSender parent;
	private final byte[] data;

	ConvalidatorFirstSendRunnable(PasswordConvalidatorSender parent, byte[] data) {
		this.parent = parent;
		this.data = data;
	}

	@Override
	public void run() {
		MainActivity.bleInterface.bleService.writeTx(this.data);
	}
}
