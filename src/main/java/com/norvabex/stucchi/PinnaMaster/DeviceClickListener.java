/*
 * Handles a tap on the scanned list by stopping the scan, cancelling its timeout and recording the
 * tapped position, then picks a path from the device name and the tables kept in MainActivity. A
 * "Boot" name leads to StartBootLoaderTask after a delay. Otherwise the channelCounts entry
 * decides between a direct retry connect and the password/board-code path. The delayed tasks never
 * receive arguments from here; they read selectedAddress, passwordMode and moduleType from the
 * static fields set before each post.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.norvabex.stucchi.Pinnamaster1.R;

// Handles a tap on a scanned device. "Boot" devices open the boot loader;
// other devices either open the password reset, show the password entry,
// or connect after a delay.
class DeviceClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    DeviceClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The tapped position indexes foundDevices directly, so foundDevices must stay in row
        // order; boardCodes and pairedFlags below are indexed by the same position.
        BluetoothDevice device = (BluetoothDevice) activity.foundDevices.get(position);
        MainActivity.setScanning(activity, false);
        activity.cancelScanTimeout();
        MainActivity.selectedIndex = position;
        // passwordMode is set only for the exact names "AAG" (1) and "AAG." (2). Any other name
        // keeps the previous value.
        if (device.getName().equals("AAG") || device.getName().equals("AAG.")) {
            if (device.getName().equals("AAG")) {
                MainActivity.passwordMode = 1;
            } else if (device.getName().equals("AAG.")) {
                MainActivity.passwordMode = 2;
            }
        }
        // Matches "Boot" anywhere in the name and is case-sensitive, so "XBootY" takes this path
        // but "boot" does not.
        if (device.getName().contains("Boot")) {
            // Clears the four lists and sets the emptied adapter again so the list shows no rows;
            // any exception here is ignored.
            try {
                activity.foundDevices.clear();
                activity.deviceTypes.clear();
                activity.deviceItems.clear();
                activity.deviceAdapter.clear();
                activity.deviceList.setAdapter(activity.deviceAdapter);
            } catch (Exception e) {
            }
            MainActivity.selectedAddress = device.getAddress();
            MainActivity.isBusy = true;
            activity.delayedRefresh();
            // The boot loader starts 450 ms after stopConnection and uses the selectedAddress saved
            // above.
            new Handler().postDelayed(new StartBootLoaderTask(this), 450L);
        } else {
            // The channelCounts entry is found from the device address, while boardCodes and
            // pairedFlags below use the tapped position.
            byte index = activity.findDeviceIndex(device.getAddress());
            // A zero count resets moduleType and goes through the password and board-code checks;
            // a nonzero count skips them and connects after 500 ms.
            if (MainActivity.channelCounts[index] == 0) {
                MainActivity.moduleType = 0;
                activity.deviceNameLabel.setText(activity.getString(R.string.adapter_connecting));
                MainActivity.selectedAddress = device.getAddress();
                if (MainActivity.resetPassword) {
                    // In reset mode only passwordMode 2 opens ResetPassword. Other devices get the
                    // connecting text and nothing else.
                    if (MainActivity.passwordMode == 2) {
                        // Refreshes and drops the current connection first; exceptions are
                        // swallowed, so the reset screen still opens.
                        try {
                            activity.delayedRefresh();
                            if (MainActivity.bleInterface.bluetoothDevice != null || MainActivity.bleInterface.bleService != null)
                                MainActivity.bleInterface.bleService.disconnect();
                        } catch (Exception e) {
                        }
                        activity.searchProgress.setVisibility(View.INVISIBLE);
                        try {
                            activity.foundDevices.clear();
                            activity.deviceTypes.clear();
                            activity.deviceItems.clear();
                            activity.deviceAdapter.clear();
                            activity.deviceList.setAdapter(activity.deviceAdapter);
                        } catch (Exception _ex) {
                            ;
                        }
                        // The result of ResetPassword returns under AUTO_SET_PASSWORD_REQUEST.
                        Intent intent = new Intent(activity, ResetPassword.class);
                        activity.startActivityForResult(intent, MainActivity.AUTO_SET_PASSWORD_REQUEST);
                    }
                } else {
                    // Board code to statusCode: 18432 gives 2, 18433 gives 18433, -88 gives 4,
                    // 8704 gives 1, 8705 gives 8705, -94 gives 3, and any other code gives 0. For
                    // example, a row with code 8704 leaves statusCode at 1.
                    if (MainActivity.boardCodes[position] == 18432 || MainActivity.boardCodes[position] == 18433 || MainActivity.boardCodes[position] == -88) {
                        if (MainActivity.boardCodes[position] == 18432) {
                            MainActivity.statusCode = 2;
                        } else if (MainActivity.boardCodes[position] == 18433) {
                            MainActivity.statusCode = 18433;
                        } else {
                            MainActivity.statusCode = 4;
                        }
                    } else if (MainActivity.boardCodes[position] == 8704 || MainActivity.boardCodes[position] == 8705 || MainActivity.boardCodes[position] == -94) {
                        if (MainActivity.boardCodes[position] == 8704) {
                            MainActivity.statusCode = 1;
                        } else if (MainActivity.boardCodes[position] == 8705) {
                            MainActivity.statusCode = 8705;
                        } else {
                            MainActivity.statusCode = 3;
                        }
                    } else {
                        MainActivity.statusCode = 0;
                    }
                    // Paired rows ask for a password. The list and progress bar hide, the password
                    // rows appear and the keyboard is forced open. PasswordKeyListener then posts
                    // the connect on ENTER.
                    if (MainActivity.pairedFlags[position]) {
                        activity.deviceList.setVisibility(View.INVISIBLE);
                        activity.searchProgress.setVisibility(View.INVISIBLE);
                        activity.firstLineLayout.setVisibility(View.VISIBLE);
                        activity.secondLineLayout.setVisibility(View.VISIBLE);
                        activity.devicePasswordLabel.setVisibility(View.VISIBLE);
                        activity.devicePasswordInput.setVisibility(View.VISIBLE);
                        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(activity.devicePasswordInput.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    } else {
                        // Rows that are not paired connect without a password, 500 ms later.
                        new Handler().postDelayed(new ConnectDelayedTask(this), 500L);
                    }
                }
            } else {
                // On this path statusCode is left unchanged and no password is asked for;
                // moduleType takes the channel count, so a count of 2 sets moduleType 2.
                MainActivity.moduleType = MainActivity.channelCounts[index];
                activity.deviceNameLabel.setText(activity.getString(R.string.adapter_connecting));
                MainActivity.selectedAddress = device.getAddress();
                new Handler().postDelayed(new ConnectRetryTask(this), 500L);
            }
        }
    }
}
