/*
 * Posted by ConnectionStarter 250 ms after the connection comes up. It puts the main screen into
 * one fixed state: the broadcast lamp shows the disconnect drawable with the disconnection label,
 * and the dimmer is the only control left enabled. The options menu is reduced to dimming_light
 * and disconnect_controller. It then hides the search progress bar and empties the scan lists and
 * adapter. Every view is reached through the activity that ConnectionStarter's connection receiver
 * holds.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

import com.norvabex.stucchi.Pinnamaster1.R;

// Sets the disconnection icon and text, disables most buttons, updates the
// menu items' visibility and clears the device lists.
class DisconnectUiUpdater implements Runnable {

    final ConnectionStarter parent;

    DisconnectUiUpdater(ConnectionStarter parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.connection.receiver.activity.broadcastLampIcon.setImageResource(R.drawable.disconnect);
        parent.connection.receiver.activity.connectLabel.setText(parent.connection.receiver.activity.getString(R.string.txt_disconnection));
        parent.connection.receiver.activity.setupLampIcon.setEnabled(false);
        // Each control is both disabled and dimmed to alpha 0.3, and its label is disabled with
        // it.
        parent.connection.receiver.activity.setupLampIcon.setAlpha(0.3f);
        parent.connection.receiver.activity.setupLabel.setEnabled(false);
        // The dimmer icon is turned on with alpha restored to 1.0, so it ends up enabled whatever
        // an earlier pass left.
        parent.connection.receiver.activity.dimmerLampIcon.setEnabled(true);
        parent.connection.receiver.activity.dimmerLampIcon.setAlpha(1.0f);
        parent.connection.receiver.activity.dimmerLabel.setEnabled(true);
        parent.connection.receiver.activity.changePasswordIcon.setEnabled(false);
        parent.connection.receiver.activity.changePasswordIcon.setAlpha(0.3f);
        parent.connection.receiver.activity.passwordLabel.setEnabled(false);
        parent.connection.receiver.activity.diagnosticIcon.setEnabled(false);
        parent.connection.receiver.activity.diagnosticIcon.setAlpha(0.3f);
        parent.connection.receiver.activity.diagnosticLabel.setEnabled(false);
        parent.connection.receiver.activity.firmwareIcon.setEnabled(false);
        parent.connection.receiver.activity.firmwareIcon.setAlpha(0.3f);
        parent.connection.receiver.activity.firmwareLabel.setEnabled(false);
        parent.connection.receiver.activity.factoryPasswordIcon.setEnabled(false);
        parent.connection.receiver.activity.factoryPasswordIcon.setAlpha(0.3f);
        parent.connection.receiver.activity.factoryPasswordLabel.setEnabled(false);
        parent.connection.receiver.activity.bootLoaderIcon.setEnabled(false);
        parent.connection.receiver.activity.bootLoaderIcon.setAlpha(0.3f);
        parent.connection.receiver.activity.bootLoaderLabel.setEnabled(false);
        // Menu items are looked up by id on the static optionsMenu, which must already exist when
        // this runs.
        MainActivity.optionsMenu.findItem(R.id.setup_controller).setVisible(false);
        MainActivity.optionsMenu.findItem(R.id.dimming_light).setVisible(true);
        MainActivity.optionsMenu.findItem(R.id.menu_dalibus_property).setVisible(false);
        MainActivity.optionsMenu.findItem(R.id.menu_reset_password).setVisible(false);
        // Shows disconnect_controller and hides connect_controller, so only one of the two is
        // offered.
        MainActivity.optionsMenu.findItem(R.id.disconnect_controller).setVisible(true);
        MainActivity.optionsMenu.findItem(R.id.connect_controller).setVisible(false);
        MainActivity.optionsMenu.findItem(R.id.menu_firmware_update).setVisible(false);
        MainActivity.optionsMenu.findItem(R.id.menu_change_password).setVisible(false);
        MainActivity.optionsMenu.findItem(R.id.menu_bootloader).setVisible(false);
        parent.connection.receiver.activity.searchProgress.setVisibility(View.INVISIBLE);
        try {
            // Clears the lists and sets the empty adapter again so the list redraws with no rows;
            // any exception is ignored.
            parent.connection.receiver.activity.foundDevices.clear();
            parent.connection.receiver.activity.deviceItems.clear();
            parent.connection.receiver.activity.deviceAdapter.clear();
            parent.connection.receiver.activity.deviceList.setAdapter(parent.connection.receiver.activity.deviceAdapter);
        } catch (Exception _ex) {
            ;
        }
    }
}
