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
        MainActivity.connected = false;

        ((MainActivity) activity).searchProgress.setVisibility(View.INVISIBLE);

        //set the buttons and the menu to the disconnected state
        ((MainActivity) activity).broadcastLampIcon.setImageResource(R.drawable.connect);
        ((MainActivity) activity).connectLabel.setText(activity.getString(R.string.txt_connection));
        ((MainActivity) activity).diagnosticIcon.setEnabled(false);
        ((MainActivity) activity).diagnosticIcon.setAlpha(0.3f);
        ((MainActivity) activity).diagnosticLabel.setEnabled(false);
        ((MainActivity) activity).setupLampIcon.setEnabled(false);
        ((MainActivity) activity).setupLampIcon.setAlpha(0.3f);
        ((MainActivity) activity).setupLabel.setEnabled(false);

        ((MainActivity) activity).factoryPasswordIcon.setEnabled(true);
        ((MainActivity) activity).factoryPasswordIcon.setAlpha(1.0f);
        ((MainActivity) activity).factoryPasswordLabel.setEnabled(true);
        ((MainActivity) activity).firmwareIcon.setEnabled(false);
        ((MainActivity) activity).firmwareIcon.setAlpha(0.3f);
        ((MainActivity) activity).firmwareLabel.setEnabled(false);
        ((MainActivity) activity).dimmerLampIcon.setEnabled(false);
        ((MainActivity) activity).dimmerLampIcon.setAlpha(0.3f);
        ((MainActivity) activity).dimmerLabel.setEnabled(false);

        ((MainActivity) activity).timersIcon.setVisibility(View.INVISIBLE);
        ((MainActivity) activity).timersLabel.setVisibility(View.INVISIBLE);
        ((MainActivity) activity).bootLoaderIcon.setEnabled(false);
        ((MainActivity) activity).bootLoaderIcon.setAlpha(0.3f);
        ((MainActivity) activity).timersLabel.setEnabled(false);

        // Setup, help and bootloader stay usable while disconnected, as do the password menu
        // items.
        activity.aboutIcon.setEnabled(true);
        activity.aboutIcon.setAlpha(1.0f);
        ((MainActivity) activity).bootLoaderLabel.setEnabled(true);

        // MainActivity.menu must be inflated and contain every item below before this runs.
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
