/*
 * Receives the BLE service's broadcasts and turns each action into work on MainActivity. Connect
 * and disconnect events go to the UI thread unless the screen state already matches them. Service
 * discovery turns on notifications. Data actions store their payload in the shared
 * MainActivity.receivedData, which the delayed check tasks read later.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

class GattEventReceiver extends BroadcastReceiver {
	/**
	 * These hold the last broadcast's action and address. ConnectedHandler reads deviceAddress
	 * later on the UI thread, so a newer broadcast can overwrite it first.
	 */
	String action = "";
	String deviceAddress = "";
	final MainActivity activity;

	GattEventReceiver(MainActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		this.action = intent.getAction();
		this.deviceAddress = intent.getExtras().getString("AAG-EXTRA_DATA_DEVICE_ADDRESS");

		// ConnectedHandler sets screen state 20, so a repeated connect broadcast doesn't run it
		// twice.
		if (this.action.equals("AAG-ACTION_GATT_CONNECTED") && MainActivity.screenState != 20)
			this.activity.runOnUiThread(new ConnectedHandler(this));

		if (this.action.equals("AAG-ACTION_GATT_DISCONNECTED") && MainActivity.screenState != 21)
			this.activity.runOnUiThread(new BleDisconnectTask(this));

		if (this.action.equals("AAG-ACTION_GATT_SERVICES_DISCOVERED"))
			try {
				// Finds the device's position in foundDevices; an address that isn't found leaves
				// i equal to the list size.
				final Iterator<BluetoothDevice> mDeviceIterator = this.activity.foundDevices.iterator();
				byte i = 0;
				while (mDeviceIterator.hasNext()) {
					if (mDeviceIterator.next().getAddress().equals(this.deviceAddress))
						break;
					i++;
				}
				// With no channels only UART notification is enabled, otherwise all notifications.
				// Any exception here is caught and dropped.
				if (MainActivity.channelCounts[i] == 0)
					MainActivity.bleInterface.bleService.enableUartNotify();
				else
					MainActivity.bleInterface.bleService.enableNotifyAll();
			} catch (Exception e) {
			}

		if (this.action.equals("AAG-ACTION_DATA_AVAILABLE")) {
			final byte[] intent_receive_value = intent.getByteArrayExtra("AAG-EXTRA_DATA");
			// Only stored, with no task posted. ResetPasswordFlagCheck, SetPasswordFlagCheck,
			// FirmwareUpdateLauncher and FirmwareVersionChecker read this field after their
			// delays.
			MainActivity.receivedData = intent_receive_value;
		}

		if (this.action.equals("AAG-NECTO_ON_OFF")) {
			final byte[] intent_receive_value = intent.getByteArrayExtra("AAG-EXTRA_DATA");
			MainActivity.receivedData = intent_receive_value;

			this.activity.runOnUiThread(new NoOpTask(this));
		}

		if (this.action.equals("AAG-NECTO_DIMMING_LEVEL")) {
			final byte[] intent_receive_value = intent.getByteArrayExtra("AAG-EXTRA_DATA");
			MainActivity.receivedData = intent_receive_value;

			// For other module types the levels are only stored.
			if (MainActivity.moduleType == 1)
				LightSetup.onLevelsReceived(1, MainActivity.receivedData);
			else if (MainActivity.moduleType == 2)
				LightSetup.onLevelsReceived(2, MainActivity.receivedData);
		}

		if (this.action.equals("AAG-NECTO_PASWORD")) {
			final byte[] intent_receive_value = intent.getByteArrayExtra("AAG-EXTRA_DATA");
			MainActivity.receivedData = intent_receive_value;
		}

		if (this.action.equals("AAG-DEVICE_DOES_NOT_SUPPORT_SYSTEM"))
			;

	}
}
