/*
 * Posted 250 ms after PasswordConvalidatorSender runs, this reworks the main screen for an open
 * module connection. It sets the lamp icon and label to the disconnection image and text. It
 * enables the setup, dimmer, diagnostic, password and firmware controls at full opacity and shows
 * the timers. It greys out the factory-password control and sets which menu items are shown. Last,
 * it empties the found-device collections and the adapter, then attaches the adapter again.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

import com.norvabex.stucchi.Pinnamaster1.R;

class DisconnectedUiUpdater implements Runnable {
	final PasswordConvalidatorSender parent;

	DisconnectedUiUpdater(PasswordConvalidatorSender parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		this.parent.parent.receiver.activity.broadcastLampIcon.setImageResource(R.drawable.disconnect);
		this.parent.parent.receiver.activity.connectLabel.setText(this.parent.parent.receiver.activity.getString(R.string.txt_disconnection));
		this.parent.parent.receiver.activity.setupLampIcon.setEnabled(true);
		this.parent.parent.receiver.activity.setupLampIcon.setAlpha(1.0f);
		this.parent.parent.receiver.activity.setupLabel.setEnabled(true);
		this.parent.parent.receiver.activity.dimmerLampIcon.setEnabled(true);
		this.parent.parent.receiver.activity.dimmerLampIcon.setAlpha(1.0f);
		this.parent.parent.receiver.activity.dimmerLabel.setEnabled(true);
		this.parent.parent.receiver.activity.diagnosticIcon.setEnabled(true);
		this.parent.parent.receiver.activity.diagnosticIcon.setAlpha(1.0f);
		this.parent.parent.receiver.activity.diagnosticLabel.setEnabled(true);
		this.parent.parent.receiver.activity.changePasswordIcon.setEnabled(true);
		this.parent.parent.receiver.activity.changePasswordIcon.setAlpha(1.0f);
		this.parent.parent.receiver.activity.passwordLabel.setEnabled(true);

		final double valueProgress = MainActivity.firmwareVersions[MainActivity.selectedIndex];
		this.parent.parent.receiver.activity.firmwareIcon.setEnabled(true);
		this.parent.parent.receiver.activity.firmwareIcon.setAlpha(1.0f);
		this.parent.parent.receiver.activity.firmwareLabel.setEnabled(true);
		this.parent.parent.receiver.activity.timersIcon.setVisibility(View.VISIBLE);
		this.parent.parent.receiver.activity.timersLabel.setVisibility(View.VISIBLE);
		// Factory-password reset is the one control turned off here, drawn at 0.3 alpha.
		this.parent.parent.receiver.activity.factoryPasswordIcon.setEnabled(false);
		this.parent.parent.receiver.activity.factoryPasswordIcon.setAlpha(0.3f);
		this.parent.parent.receiver.activity.factoryPasswordLabel.setEnabled(false);

		MainActivity.optionsMenu.findItem(R.id.setup_controller).setVisible(true);
		MainActivity.optionsMenu.findItem(R.id.dimming_light).setVisible(true);
		MainActivity.optionsMenu.findItem(R.id.menu_dalibus_property).setVisible(true);
		// The change-password item is shown only in password mode 2, the mode that frames the
		// stored programmer password.
		if (MainActivity.passwordMode == 2) {
			MainActivity.optionsMenu.findItem(R.id.menu_change_password).setVisible(true);
		} else {
			MainActivity.optionsMenu.findItem(R.id.menu_change_password).setVisible(false);
		}
		// Reset-password, connect and bootloader items are hidden, while disconnect and firmware
		// update are shown.
		MainActivity.optionsMenu.findItem(R.id.menu_reset_password).setVisible(false);
		MainActivity.optionsMenu.findItem(R.id.disconnect_controller).setVisible(true);
		MainActivity.optionsMenu.findItem(R.id.connect_controller).setVisible(false);
		MainActivity.optionsMenu.findItem(R.id.menu_firmware_update).setVisible(true);
		MainActivity.optionsMenu.findItem(R.id.menu_bootloader).setVisible(false);
		this.parent.parent.receiver.activity.searchProgress.setVisibility(View.INVISIBLE);

		// Any exception while clearing the lists is caught and dropped, so the icon and menu
		// changes above stay in place.
		try {

			this.parent.parent.receiver.activity.foundDevices.clear();
			this.parent.parent.receiver.activity.deviceTypes.clear();

			this.parent.parent.receiver.activity.deviceItems.clear();
			this.parent.parent.receiver.activity.deviceAdapter.clear();
			// Setting the now-empty adapter again makes the scan list show nothing.
			this.parent.parent.receiver.activity.deviceList.setAdapter(this.parent.parent.receiver.activity.deviceAdapter);
		} catch (Exception e) {
		}

	}
}
