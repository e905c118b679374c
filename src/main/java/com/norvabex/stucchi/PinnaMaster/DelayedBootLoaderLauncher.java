/*
 * Runs 300 ms after FirmwareUpdateLauncher writes its bootloader command. It shows a toast,
 * disconnects BLE, hides the search progress and starts the BootLoader activity for a result,
 * passing the device's MAC.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norvabex.stucchi.BootLoader.BootLoader;
import com.norvabex.stucchi.Pinnamaster1.R;

class DelayedBootLoaderLauncher implements Runnable {
	final FirmwareUpdateLauncher parent;

	DelayedBootLoaderLauncher(FirmwareUpdateLauncher parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		Toast.makeText(this.parent.activity, this.parent.activity.getString(R.string.firmware_update), Toast.LENGTH_SHORT).show();
		MainActivity.bleInterface.bleService.disconnect();
		this.parent.activity.searchProgress.setVisibility(View.INVISIBLE);
		final Intent bootloaderI = new Intent(this.parent.activity, BootLoader.class);
		bootloaderI.putExtra("BootLoaderMac", MainActivity.bleInterface.bluetoothDevice.getAddress());

		// Request code 130 is the same one the direct BootLoaderDirect start uses, so both update
		// paths come back through one result code.
		this.parent.activity.startActivityForResult(bootloaderI, 130);

	}
}
