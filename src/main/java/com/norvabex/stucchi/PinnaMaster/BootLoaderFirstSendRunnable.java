/*
 * Runnable that writes the frame built by BootLoaderPasswordSender to the BLE service's TX; that
 * sender posts it 200 ms after it runs.
 */
package com.norvabex.stucchi.PinnaMaster;

class BootLoaderFirstSendRunnable implements Runnable {
	final BootLoaderPasswordSender parent;
	private final byte[] data;

	BootLoaderFirstSendRunnable(BootLoaderPasswordSender parent, byte[] data) {
		this.parent = parent;
		this.data = data;
	}

	@Override
	public void run() {
		MainActivity.bleInterface.bleService.writeTx(this.data);
	}
}
