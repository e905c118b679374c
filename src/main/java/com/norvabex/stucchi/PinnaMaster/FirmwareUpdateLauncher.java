/*
 * Chooses how to start a firmware update from the last reply held in MainActivity.receivedData. It
 * reads an ASCII release of the form "3d.d" from bytes 2 to 5. A release from 30.1 to 30.9 opens
 * BootLoaderDirect at once. Any other reply, or none, makes it write a three-byte command and lets
 * DelayedBootLoaderLauncher open BootLoader 300 ms later.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.norvabex.stucchi.BootLoader.BootLoaderDirect;
import com.norvabex.stucchi.Pinnamaster1.R;

class FirmwareUpdateLauncher implements Runnable {
	final MainActivity activity;

	FirmwareUpdateLauncher(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Stays 0 when the reply holds no "3x.y" release.
		double releaseVersion = 0;
		if (MainActivity.receivedData != null && MainActivity.receivedData.length >= 6) {
			final byte[] firmwareRelease = new byte[10];
			for (int i = 0; i < 6; i++)
				firmwareRelease[i] = MainActivity.receivedData[i];

			// Bytes 2 and 4 must be ASCII '3' and '.'. For example, "xx30.5" gives a major of
			// 3*10+0 = 30 and a minor of 5, so 30.5.
			if (firmwareRelease[2] == 51 && firmwareRelease[4] == 46) {
				final double majorVersion = (firmwareRelease[2] - 48) * 10 + (firmwareRelease[3] - 48);
				final double minorVersion = firmwareRelease[5] - 48;

				releaseVersion = majorVersion + minorVersion / 10;
			}
		}
		// The reply is cleared on every path, so a later check can't read it again.
		MainActivity.receivedData = null;
		if (releaseVersion >= 30.1 && releaseVersion <= 30.9) {
			Toast.makeText(this.activity, activity.getString(R.string.firmware_update), Toast.LENGTH_SHORT).show();
			this.activity.searchProgress.setVisibility(View.INVISIBLE);
			final Intent bootloaderI = new Intent(this.activity, BootLoaderDirect.class);
			bootloaderI.putExtra("BootLoaderMac", MainActivity.bleInterface.bluetoothDevice.getAddress());

			this.activity.startActivityForResult(bootloaderI, 130);
		} else {
			// Carries the same -15 lead byte as the password flag frames, here with command 11.
			final byte[] password = new byte[3];
			password[0] = -15;
			password[1] = 11;
			password[2] = 0;

			MainActivity.bleInterface.bleService.writeTx(password);
			final Handler firmwareUpdateH = new Handler();
			firmwareUpdateH.postDelayed(new DelayedBootLoaderLauncher(this), 300);
		}
	}
}
