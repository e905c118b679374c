/*
 * Puts MainActivity into the disconnected state. It clears the shared connected flag, hides the
 * search progress, disables and greys out the controls that need a link, and keeps the factory
 * password and about controls available. It then switches the options menu to offer connecting,
 * password and bootloader entries. Because it changes views, it has to run on the UI thread.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

import com.norvabex.stucchi.Pinnamaster1.R;

class DisconnectedUiUpdate implements Runnable {

    final MainActivity activity;

    DisconnectedUiUpdate(MainActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        // The flag is static, so every reader of MainActivity.connected sees the link as down from
        // this point.
        MainActivity.connected = false;

        activity.searchProgress.setVisibility(View.INVISIBLE);

        //set the buttons and the menu to the disconnected state
        activity.broadcastLampIcon.setImageResource(R.drawable.connect);
        activity.connectLabel.setText(activity.getString(R.string.txt_connection));
        activity.diagnosticIcon.setEnabled(false);
        // Alpha 0.3 greys out a disabled icon; alpha 1.0 elsewhere restores full opacity for icons
        // that stay enabled.
        activity.diagnosticIcon.setAlpha(0.3f);
        activity.diagnosticLabel.setEnabled(false);
        activity.setupLampIcon.setEnabled(false);
        activity.setupLampIcon.setAlpha(0.3f);
        activity.setupLabel.setEnabled(false);

        activity.factoryPasswordIcon.setEnabled(true);
        activity.factoryPasswordIcon.setAlpha(1.0f);
        activity.factoryPasswordLabel.setEnabled(true);
        activity.firmwareIcon.setEnabled(false);
        activity.firmwareIcon.setAlpha(0.3f);
        activity.firmwareLabel.setEnabled(false);
        activity.dimmerLampIcon.setEnabled(false);
        activity.dimmerLampIcon.setAlpha(0.3f);
        activity.dimmerLabel.setEnabled(false);

        // The timers controls are hidden instead of greyed out like the others.
        activity.timersIcon.setVisibility(View.INVISIBLE);
        activity.timersLabel.setVisibility(View.INVISIBLE);
        activity.bootLoaderIcon.setEnabled(false);
        activity.bootLoaderIcon.setAlpha(0.3f);
        activity.timersLabel.setEnabled(false);

        // About stays usable without a connection.
        activity.aboutIcon.setEnabled(true);
        activity.aboutIcon.setAlpha(1.0f);
        activity.bootLoaderLabel.setEnabled(true);

        // MainActivity.optionsMenu must be inflated and contain every item below before this runs.
        MainActivity.optionsMenu.findItem(R.id.disconnect_controller).setVisible(false);
        MainActivity.optionsMenu.findItem(R.id.connect_controller).setVisible(true);
        MainActivity.optionsMenu.findItem(R.id.setup_controller).setVisible(false);
        MainActivity.optionsMenu.findItem(R.id.dimming_light).setVisible(false);
        MainActivity.optionsMenu.findItem(R.id.menu_dalibus_property).setVisible(false);
        MainActivity.optionsMenu.findItem(R.id.menu_change_password).setVisible(true);
        MainActivity.optionsMenu.findItem(R.id.menu_reset_password).setVisible(true);
        MainActivity.optionsMenu.findItem(R.id.menu_firmware_update).setVisible(false);
        MainActivity.optionsMenu.findItem(R.id.menu_bootloader).setVisible(true);
    }
}
