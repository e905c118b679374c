/*
 * Builds the password frame for a normal connection and schedules what follows it. The frame is
 * written at 200 and 400 ms, the clock goes at 600 ms, and DisconnectedUiUpdater reworks the
 * screen at 250 ms. Mode 1 sends a fixed frame and mode 2 frames the stored programmer password.
 * Any other mode sends fifteen zero bytes.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;

import com.norvabex.stucchi.Pinnamaster1.R;

import java.io.UnsupportedEncodingException;

class PasswordConvalidatorSender implements Runnable {
	final ConnectedHandler parent;

	PasswordConvalidatorSender(ConnectedHandler parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		final byte[] password = new byte[15];

		this.parent.receiver.activity.deviceNameLabel.setText(this.parent.receiver.activity.getString(R.string.adapter_connected));

		// The frame is [-11, password bytes, 0, length]. For example, "abc" gives -11, 'a', 'b',
		// 'c', 0, 3, and the rest stays 0.
		if (MainActivity.passwordMode == 1) {
			// Imposto la password Fissa!!!
			password[0] = -11;
			password[1] = 85;
			password[2] = 17;
			password[3] = 85;
			password[4] = 119;
			password[5] = 0;
		} else if (MainActivity.passwordMode == 2) {
			final String passwordS = ConfigFiles.getValue("ProgrammerPassword");
			int passwordLength = passwordS.length();
			byte[] tempPassword = new byte[15];

			// The length is first counted in chars, then replaced by the UTF-8 byte count, which
			// can be larger.
			if (passwordLength < 10)
				try {
					tempPassword = passwordS.getBytes("UTF-8");
					passwordLength = tempPassword.length;
				} catch (final UnsupportedEncodingException e) {
					LogFile.log(getClass().getSimpleName(), "Error Password Convalidator");
				}
			// A password of ten bytes or more, which no module takes (SetPasswordClickListener),
			// goes as an empty one.
			if (passwordLength >= 10)
				passwordLength = 0;

			byte i = 1;
			password[0] = -11;

			// At most 9 bytes are copied, so the highest index written is 11, inside the 15-byte
			// frame.
			while (i <= passwordLength) {
				password[i] = tempPassword[i - 1];
				i++;
			}

			password[passwordLength + 1] = 0;
			password[passwordLength + 2] = (byte) passwordLength;
		}

		try {
			final Handler convalidatorSend1 = new Handler();
			convalidatorSend1.postDelayed(new ConvalidatorFirstSendRunnable(this, password), 200);

			final Handler convalidatorSend2 = new Handler();
			convalidatorSend2.postDelayed(new ConvalidatorSecondSendRunnable(this, password), 400);

			final Handler timeH = new Handler();
			timeH.postDelayed(new TimeSyncSender(this), 600);
		} catch (final Exception e) {
			LogFile.log(getClass().getSimpleName(), "Error Send Convalidator");
		}

		// The scan restart is requested at once, before any of the delayed writes run.
		this.parent.receiver.activity.scheduleScanRestart(true);

		final Handler disconnectH = new Handler();
		disconnectH.postDelayed(new DisconnectedUiUpdater(this), 250);
	}
}
