package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;

import com.norvabex.stucchi.BootLoader.BootLoader;

import java.io.UnsupportedEncodingException;

/**
 * Sends the bootloader password frame twice after a connect made for the bootloader.
 */
class BootLoaderPasswordSender implements Runnable {
	final ConnectedHandler parent;

	BootLoaderPasswordSender(ConnectedHandler parent) {
		this.parent = parent;
	}

	@Override
	public void run() {

		// The frame is [9, password bytes, 0, length] in 12 bytes, which holds passwords of up to
		// 9 bytes. For example, "abc" gives 9, 'a', 'b', 'c', 0, 3.
		final byte[] password = new byte[12];
		// Other modes send twelve zero bytes.
		if (BootLoader.passwordMode == 1) {
			// Imposto la password Fissa!!!
			password[0] = 9;
			password[1] = 0x55;
			password[2] = 0x33;
			password[3] = 0x55;
			password[4] = 0x77;
			password[5] = 0x00;
		} else if (BootLoader.passwordMode == 2) {
			final String passwordS = ConfigFiles.getValue("ProgrammerPassword");
			int passwordLength = passwordS.length();
			byte[] tempPassword = new byte[12];

			if (passwordLength < 10) {
				try {
					tempPassword = passwordS.getBytes("UTF-8");
					passwordLength = tempPassword.length;
				} catch (final UnsupportedEncodingException e) {
					LogFile.log(getClass().getSimpleName(), "Error Password Convalidator");
				}
			}
			// A password of ten bytes or more, which no module takes, goes as an empty one.
			if (passwordLength >= 10)
				passwordLength = 0;
			byte i = 1;
			password[0] = 9;

			while (i <= passwordLength) {
				password[i] = tempPassword[i - 1];
				i++;
			}

			password[passwordLength + 1] = 0;
			password[passwordLength + 2] = (byte) passwordLength;
		}

		try {
			final Handler bootLoaderP1 = new Handler();
			// The frame is written at 200 ms and again at 400 ms; no time sync follows.
			bootLoaderP1.postDelayed(new BootLoaderFirstSendRunnable(this, password), 200);

			final Handler bootLoaderP2 = new Handler();
			bootLoaderP2.postDelayed(new BootLoaderSecondSendRunnable(this, password), 400);
		} catch (final Exception e) {
			LogFile.log(getClass().getSimpleName(), "Error Send Convalidator");
		}
	}
}
