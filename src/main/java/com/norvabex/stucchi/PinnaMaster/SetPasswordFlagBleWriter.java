/*
 * Writes the set-password-flag frame from SetPasswordFlagWriter to the BLE TX once its 300 ms
 * delay ends.
 */
package com.norvabex.stucchi.PinnaMaster;

class SetPasswordFlagBleWriter implements Runnable {
	final SetPasswordFlagWriter parent;
	private final byte[] data;

	SetPasswordFlagBleWriter(SetPasswordFlagWriter parent, byte[] data) {
		this.parent = parent;
		this.data = data;
	}

	@Override
	public void run() {
		MainActivity.bleInterface.bleService.writeTx(this.data);
	}
}
