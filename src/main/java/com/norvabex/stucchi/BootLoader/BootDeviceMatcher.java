/*
 * Checks a scanned device against the boot loader names and the stored address. On a match it
 * stops scanning, cancels the scan restart and starts the BLE connection through MainActivity's
 * shared bleInterface.
 */
package com.norvabex.stucchi.BootLoader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.norvabex.stucchi.PinnaMaster.LogFile;
import com.norvabex.stucchi.PinnaMaster.MainActivity;

class BootDeviceMatcher implements Runnable {

	private final BluetoothDevice scannedDevice;

	final ScanDeviceTask dispatcher;

	BootDeviceMatcher(ScanDeviceTask dispatcher, BluetoothDevice device) {
		this.dispatcher = dispatcher;
		this.scannedDevice = device;
	}

	@Override
	public void run() {
		
		// Devices that advertise no name are skipped.
		if (scannedDevice.getName() != null) {
			if (scannedDevice.getName().equals("AAG Boot")|| scannedDevice.getName().equals("AAG Boot.")) {
				
				// BootLoader.passwordMode is set from the name alone, even when the address check
				// below fails.
				if(scannedDevice.getName().equals("AAG Boot")){
					BootLoader.passwordMode=1;
				} else {
					if(scannedDevice.getName().equals("AAG Boot.")){
						BootLoader.passwordMode=2;
					}
				}
				
				
				// Only the device whose address equals bootLoaderMac is used, and the scan is
				// stopped and its restart cancelled before connecting.
				if (scannedDevice.getAddress().equals(BootLoaderDirect.bootLoaderMac) == true) {
					dispatcher.scanCallback.activity.bluetoothAdapter.stopLeScan(dispatcher.scanCallback.activity.leScanCallback);
					dispatcher.scanCallback.activity
							.scheduleScanRestart(false);
					BootLoaderDirect.bootLoaderMac = scannedDevice.getAddress();

					// The connection target is set on the shared interface, and bleService.connect
					// is then given the same address.
					MainActivity.bleInterface.bluetoothDevice = BluetoothAdapter.getDefaultAdapter().
							getRemoteDevice(BootLoaderDirect.bootLoaderMac);

					MainActivity.bleInterface.bleService.connect(
							BootLoaderDirect.bootLoaderMac);
					LogFile.log(getClass().getSimpleName(), "... onActivityResult" + "device.address == "
									+ MainActivity.bleInterface.bluetoothDevice + "mserviceValue"
									+ MainActivity.bleInterface.bleService);
				}
			}
		}
	}

}
