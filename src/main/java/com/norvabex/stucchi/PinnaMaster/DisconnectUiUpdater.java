package com.norvabex.stucchi.PinnaMaster;

import com.norvabex.stucchi.Pinnamaster1.R;

// Sets the disconnection icon and text, disables most buttons, updates the
// menu items' visibility and clears the device lists.
class DisconnectUiUpdater implements Runnable {

    final ConnectionStarter parent;

    DisconnectUiUpdater(ConnectionStarter parent) {
        this.parent = parent;
    }

    /**
     * Disabled buttons get alpha 0.3 and enabled ones 1.0. Of the seven, only the second button is
     * left enabled.
     */
    @Override
    public void run() {
        ((MainActivity) parent.connection.receiver.activity).connectionIcon.setImageResource(R.drawable.disconnect);
        ((MainActivity) parent.connection.receiver.activity).connectionText.setText(parent.connection.receiver.activity.getString(R.string.txt_disconnection));
        ((MainActivity) parent.connection.receiver.activity).firstButton.setEnabled(false);
        ((MainActivity) parent.connection.receiver.activity).firstButton.setAlpha(0.3f);
        ((MainActivity) parent.connection.receiver.activity).firstCaption.setEnabled(false);
        ((MainActivity) parent.connection.receiver.activity).secondButton.setEnabled(true);
        ((MainActivity) parent.connection.receiver.activity).secondButton.setAlpha(1.0f);
        ((MainActivity) parent.connection.receiver.activity).secondCaption.setEnabled(true);
        ((MainActivity) parent.connection.receiver.activity).thirdButton.setEnabled(false);
        ((MainActivity) parent.connection.receiver.activity).thirdButton.setAlpha(0.3f);
        ((MainActivity) parent.connection.receiver.activity).thirdCaption.setEnabled(false);
        ((MainActivity) parent.connection.receiver.activity).fourthButton.setEnabled(false);
        ((MainActivity) parent.connection.receiver.activity).fourthButton.setAlpha(0.3f);
        ((MainActivity) parent.connection.receiver.activity).fourthCaption.setEnabled(false);
        ((MainActivity) parent.connection.receiver.activity).fifthButton.setEnabled(false);
        ((MainActivity) parent.connection.receiver.activity).fifthButton.setAlpha(0.3f);
        ((MainActivity) parent.connection.receiver.activity).fifthCaption.setEnabled(false);
        ((MainActivity) parent.connection.receiver.activity).sixthButton.setEnabled(false);
        ((MainActivity) parent.connection.receiver.activity).sixthButton.setAlpha(0.3f);
        ((MainActivity) parent.connection.receiver.activity).sixthCaption.setEnabled(false);
        // These two lines use no MainActivity cast, so seventhButton must be declared on the
        // declared type of receiver.activity itself.
        parent.connection.receiver.activity.seventhButton.setEnabled(false);
        parent.connection.receiver.activity.seventhButton.setAlpha(0.3f);
        ((MainActivity) parent.connection.receiver.activity).seventhCaption.setEnabled(false);
        // These menu calls sit outside the try below, so a missing menu or item stops the method
        // before the device lists are cleared.
        MainActivity.menu.findItem(R.id.setup_controller).setVisible(false);
        MainActivity.menu.findItem(R.id.dimming_light).setVisible(true);
        MainActivity.menu.findItem(R.id.menu_dalibus_property).setVisible(false);
        MainActivity.menu.findItem(R.id.menu_reset_password).setVisible(false);
        MainActivity.menu.findItem(R.id.disconnect_controller).setVisible(true);
        MainActivity.menu.findItem(R.id.connect_controller).setVisible(false);
        MainActivity.menu.findItem(R.id.menu_firmware_update).setVisible(false);
        MainActivity.menu.findItem(R.id.menu_change_password).setVisible(false);
        MainActivity.menu.findItem(R.id.menu_bootloader).setVisible(false);
        ((MainActivity) parent.connection.receiver.activity).connectProgress.setVisibility(4);
        // All four clears share one try. After the first step that throws, the remaining steps are
        // skipped.
        try {
            ((MainActivity) parent.connection.receiver.activity).foundDevices.clear();
            ((MainActivity) parent.connection.receiver.activity).deviceEntries.clear();
            ((MainActivity) parent.connection.receiver.activity).deviceAdapter.clear();
            ((MainActivity) parent.connection.receiver.activity).deviceList.setAdapter(((MainActivity) parent.connection.receiver.activity).deviceAdapter);
        } catch (Exception _ex) {
            // Any exception from the clearing is dropped without logging.
            ;
        }
    }
}
