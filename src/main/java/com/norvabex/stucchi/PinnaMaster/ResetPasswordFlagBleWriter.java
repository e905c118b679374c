/*
 * Writes the factory-password reset frame from ResetPasswordFlagWriter to the BLE TX when its 300
 * ms delay ends.
 */
package com.norvabex.stucchi.PinnaMaster;

class ResetPasswordFlagBleWriter implements Runnable {
	final ResetPasswordFlagWriter parent;
	private final byte[] data;

	ResetPasswordFlagBleWriter(ResetPasswordFlagWriter parent, byte[] data) {
		this.parent = parent;
		this.data = data;
	}

	@Override
	public void run() {
		MainActivity.bleInterface.bleService.writeTx(this.data);
	}
}
