/*
 * Runs on the UI thread for each device the scan reports and starts the connection once the
 * bootloader is found. The device name sets BootLoader.passwordMode. Only a device whose address
 * equals the stored bootLoaderMac stops the scan and is passed to the shared bleInterface to
 * connect.
 */
package com.norvabex.stucchi.BootLoader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.norvabex.stucchi.PinnaMaster.LogFile;
import com.norvabex.stucchi.PinnaMaster.MainActivity;

class DeviceNameCheckTask implements Runnable {

	final DeviceFoundTask parent;
	private final BluetoothDevice device;

	DeviceNameCheckTask(DeviceFoundTask pk, BluetoothDevice device) {
		parent = pk;
		this.device = device;
	}

	@Override
	public void run() {
		// The null check comes first because getName can return null. Only the two listed names go
		// further: the one without the trailing dot gives mode 1, the one with it gives mode 2.
		if (device.getName() != null && (device.getName().equals("AAG Boot") || device.getName().equals("AAG Boot."))) {
			if (device.getName().equals("AAG Boot"))
				BootLoader.passwordMode = 1;
			else if (device.getName().equals("AAG Boot."))
				BootLoader.passwordMode = 2;
			if (device.getAddress().equals(BootLoader.bootLoaderMac)) {
				parent.owner.owner.bluetoothAdapter.stopLeScan(parent.owner.owner.scanCallback);
				parent.owner.owner.scheduleScanRestart(false);
				BootLoader.bootLoaderMac = device.getAddress();
				MainActivity.bleInterface.bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BootLoader.bootLoaderMac);
				MainActivity.bleInterface.bleService.connect(BootLoader.bootLoaderMac);
				LogFile.log(getClass().getSimpleName(), "... onActivityResultdevice.address == " + MainActivity.bleInterface.bluetoothDevice + "mserviceValue" + MainActivity.bleInterface.bleService);
			}
		}
	}
}
