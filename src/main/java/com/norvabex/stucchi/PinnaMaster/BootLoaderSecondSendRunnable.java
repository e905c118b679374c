/*
 * Second write of the same bootloader password frame, posted at 400 ms, which is 200 ms after the
 * first write of that frame.
 */
package com.norvabex.stucchi.PinnaMaster;

class BootLoaderSecondSendRunnable implements Runnable {
	final BootLoaderPasswordSender parent;
	private final byte[] data;

	BootLoaderSecondSendRunnable(BootLoaderPasswordSender parent, byte[] data) {
		this.parent = parent;
		this.data = data;
	}

	@Override
	public void run() {
		MainActivity.bleInterface.bleService.writeTx(this.data);
	}
}
