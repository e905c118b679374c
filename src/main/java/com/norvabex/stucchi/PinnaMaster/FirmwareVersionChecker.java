/*
 * Compares the board firmware version from a two-byte reply with the version stored in the bundled
 * raw resource boot. It then shows a dialog saying whether an update is offered. It acts only when
 * MainActivity.receivedData holds exactly two bytes. It stores the board version on the activity
 * and clears the reply before reading the resource.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.res.Resources;

import com.norvabex.stucchi.Pinnamaster1.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class FirmwareVersionChecker implements Runnable {
	private final MainActivity activity;

	FirmwareVersionChecker(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (MainActivity.receivedData != null && MainActivity.receivedData.length == 2) {
			short primaryVersion = MainActivity.receivedData[0];
			short secondaryVersion = MainActivity.receivedData[1];

			// Bytes {3, 2} give 3 + 2/10 = 3.2. The bytes are signed, so a value over 127 comes
			// out negative.
			this.activity.boardVersion = primaryVersion + (double) secondaryVersion / 10;
			MainActivity.receivedData = null;

			// If the resource can't be read, this stays 0, so the no-update text is shown.
			double bootVersion = 0;
			try {
				final Resources res = this.activity.getApplicationContext().getResources();
				final InputStream inputStream = res.openRawResource(R.raw.boot);
				final BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

				// Only the first line of the resource is parsed, as a decimal such as 3.4.
				bootVersion = Double.valueOf(in.readLine()).doubleValue();
				in.close();
			} catch (IOException e) {
				LogFile.log(getClass().getSimpleName(), "Error to read Boot App File");
			}

			// The comparison is strict, so an equal version gets the no-update message.
			if (bootVersion > this.activity.boardVersion)
				this.activity.showMessageDialog(this.activity.getString(R.string.firmware_version_title), this.activity.getString(
						R.string.firmware_version)
						+ this.activity.boardVersion
						+ "\n"
						+ this.activity.getString(R.string.update_firmware_version)
						+ bootVersion + "\n\n" + this.activity.getString(R.string.firmware_version_yes_update) + "\n", false);
			else
				this.activity.showMessageDialog(this.activity.getString(R.string.firmware_version_title), this.activity.getString(
						R.string.firmware_version)
						+ this.activity.boardVersion
						+ "\n"
						+ this.activity.getString(R.string.update_firmware_version)
						+ bootVersion + "\n\n" + this.activity.getString(R.string.firmware_version_no_update) + "\n", false);
		}
	}
}
