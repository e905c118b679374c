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
		// Only these two names are accepted, and they set deviceType to 1 or 2.
		if (device.getName() != null && (device.getName().equals("Sample Boot") || device.getName().equals("Sample Boot."))) {
			if (device.getName().equals("Sample Boot"))
				BootLoader.deviceType = 1;
			else if (device.getName().equals("Sample Boot."))
				BootLoader.deviceType = 2;
			// Connects only to the address already stored in BootLoader.deviceAddress. The scan is
			// stopped first so that no further devices arrive.
			if (device.getAddress().equals(BootLoader.deviceAddress)) {
				parent.owner.activity.bluetoothAdapter.stopLeScan(parent.owner.activity.scanCallback);
				parent.owner.activity.setScanning(false);
				BootLoader.deviceAddress = device.getAddress();
				// The device must be set before connect is called on the same address.
				MainActivity.bleLink.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BootLoader.deviceAddress);
				MainActivity.bleLink.service.connect(BootLoader.deviceAddress);
				LogFile.log(getClass().getSimpleName(), "... onActivityResultdevice.address == " + MainActivity.bleLink.device + "mserviceValue" + MainActivity.bleLink.service);
			}
		}
	}
}
