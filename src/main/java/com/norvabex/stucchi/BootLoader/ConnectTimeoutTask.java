/*
 * Ends a BLE scan that is still running when this task fires. It clears the owner's scanning flag,
 * stops the scan, halts the image animation and shows a timeout dialog. It then re-enables the
 * connect button and password field and gives the button its unpressed look.
 */
package com.norvabex.stucchi.BootLoader;

import com.norvabex.stucchi.Pinnamaster1.R;

class ConnectTimeoutTask implements Runnable {

	final BootLoader owner;

	ConnectTimeoutTask(BootLoader pk) {
		owner = pk;
	}

	@Override
	public void run() {
		// scan timed out: stop it and let the user try again
		if (owner.scanning) {
			owner.scanning = false;
			owner.bluetoothAdapter.stopLeScan(owner.scanCallback);
			owner.imageLittle.clearAnimation();
			owner.showMessageDialog(owner.getString(R.string.popup_bootloader_connection),
					owner.getString(R.string.popup_bootloader_timeout),
					false);
			BootLoader.connectButton.setEnabled(true);
			BootLoader.passwordEditText.setEnabled(true);
			owner.buttonBackground = owner.createButtonDrawable(BootLoader.connectButton, false);
			BootLoader.connectButton.setBackground(owner.buttonBackground);
		}
	}
}
