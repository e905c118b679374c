package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

import com.norvabex.stucchi.Pinnamaster1.R;

/**
 * Puts the main screen into the disconnected state. It touches views, so it has to run on the UI
 * thread.
 */
class DisconnectedUiUpdate implements Runnable {

    final MainActivity activity;

    DisconnectedUiUpdate(MainActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        MainActivity.connectedFlag = false;

        ((MainActivity) activity).progressBar.setVisibility(View.INVISIBLE);

        //set the buttons and the menu to the disconnected state
        ((MainActivity) activity).connectIcon.setImageResource(R.drawable.connect);
        ((MainActivity) activity).statusText.setText(activity.getString(R.string.txt_connection));
        ((MainActivity) activity).scanButton.setEnabled(false);
        ((MainActivity) activity).scanButton.setAlpha(0.3f);
        ((MainActivity) activity).scanFab.setEnabled(false);
        ((MainActivity) activity).settingsButton.setEnabled(false);
        ((MainActivity) activity).settingsButton.setAlpha(0.3f);
        ((MainActivity) activity).settingsFab.setEnabled(false);

        ((MainActivity) activity).setupButton.setEnabled(true);
        ((MainActivity) activity).setupButton.setAlpha(1.0f);
        ((MainActivity) activity).setupFab.setEnabled(true);
        ((MainActivity) activity).groupsButton.setEnabled(false);
        ((MainActivity) activity).groupsButton.setAlpha(0.3f);
        ((MainActivity) activity).groupsFab.setEnabled(false);
        ((MainActivity) activity).dimmerButton.setEnabled(false);
        ((MainActivity) activity).dimmerButton.setAlpha(0.3f);
        ((MainActivity) activity).dimmerFab.setEnabled(false);

        ((MainActivity) activity).lampLayout.setVisibility(View.INVISIBLE);
        ((MainActivity) activity).lampLayout2.setVisibility(View.INVISIBLE);
        ((MainActivity) activity).connectButton.setEnabled(false);
        ((MainActivity) activity).connectButton.setAlpha(0.3f);
        ((MainActivity) activity).lightsButton.setEnabled(false);

        // Setup, help and bootloader stay usable while disconnected, as do the password menu
        // items.
        activity.helpButton.setEnabled(true);
        activity.helpButton.setAlpha(1.0f);
        ((MainActivity) activity).bootloaderButton.setEnabled(true);

        // MainActivity.menu must be inflated and contain every item below before this runs.
        MainActivity.menu.findItem(R.id.disconnect_controller).setVisible(false);
        MainActivity.menu.findItem(R.id.connect_controller).setVisible(true);
        MainActivity.menu.findItem(R.id.setup_controller).setVisible(false);
        MainActivity.menu.findItem(R.id.dimming_light).setVisible(false);
        MainActivity.menu.findItem(R.id.menu_dalibus_property).setVisible(false);
        MainActivity.menu.findItem(R.id.menu_change_password).setVisible(true);
        MainActivity.menu.findItem(R.id.menu_reset_password).setVisible(true);
        MainActivity.menu.findItem(R.id.menu_firmware_update).setVisible(false);
        MainActivity.menu.findItem(R.id.menu_bootloader).setVisible(true);
    }
}
