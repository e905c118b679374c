package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

// Disconnect handling. In reset-password mode it closes the connection and
// finishes the reset; otherwise, if connected, it reports the disconnection
// and closes the connection after a delay.
class BleDisconnectTask implements Runnable {

    final GattEventReceiver parent;

    BleDisconnectTask(GattEventReceiver parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Set to 21 on every disconnect event, before either branch runs.
        MainActivity.screenState = 21;
        if (MainActivity.resetPassword) {
            // Only reset step 0 is handled here. Any other step in reset mode leaves the
            // connection as it is and returns.
            switch (MainActivity.bootState) {
                case 0:
                    LogFile.log(getClass().getSimpleName(), "Close Connection Reset Password");
                    Toast.makeText(parent.activity, parent.activity.getString(R.string.adapter_disconnected), Toast.LENGTH_SHORT).show();
                    try {
                        parent.activity.delayedRefresh();
                        if (MainActivity.bleInterface.bluetoothDevice != null || MainActivity.bleInterface.bleService != null)
                            MainActivity.bleInterface.bleService.disconnect();
                    } catch (Exception _ex) {
                    }
                    // resetPassword is cleared only 400 ms later, after stop and disconnect
                    // have run.
                    new Handler().postDelayed(new ResetPasswordFinishTask(this), 400L);
                    break;
            }
            // In reset mode the connected-state branch below never runs.
            return;
        }
        if (MainActivity.connected) {
            LogFile.log(getClass().getSimpleName(), "Ble Disconnect");
            Toast.makeText(parent.activity, parent.activity.getString(R.string.adapter_disconnected), Toast.LENGTH_SHORT).show();
            parent.activity.deviceNameLabel.setText(parent.activity.getString(R.string.adapter_disconnected));
            // Cleared before the delayed close, so a second disconnect event within 250 ms skips
            // this branch.
            MainActivity.connected = false;
            new Handler().postDelayed(new CloseConnectionTask(this), 250L);
        }
    }
}
