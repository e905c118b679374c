package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;

import com.norvabex.stucchi.Pinnamaster1.R;

import java.io.UnsupportedEncodingException;

// Runs once the connection is up: sends the password check packet twice
// through delayed runnables, marks the connected state and schedules the
// UI update.
class ConnectionStarter implements Runnable {

    final ConnectedHandler connection;

    ConnectionStarter(ConnectedHandler connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        byte[] challenge = new byte[15];
        connection.receiver.activity.deviceNameLabel.setText(connection.receiver.activity.getString(R.string.adapter_connected));
        String passHex = ConfigFiles.getValue("ProgrammerPassword");
        if (passHex.length() < 10) {
            try {
                passHex.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogFile.log(getClass().getSimpleName(), "Error Password Convalidator");
            }
        }
        challenge[0] = 1;
        challenge[1] = '1';
        challenge[2] = '2';
        challenge[3] = '3';
        challenge[4] = '4';
        challenge[5] = '\u0000';
        try {
            new Handler().postDelayed(new SendFirstPacketTask(this, challenge), 200L);
            new Handler().postDelayed(new SendSecondPacketTask(this, challenge), 400L);
        } catch (Exception e) {
            LogFile.log(getClass().getSimpleName(), "Error Send Convalidator");
        }
        connection.receiver.activity.scheduleScanRestart(true);
        new Handler().postDelayed(new DisconnectUiUpdater(this), 250L);
    }
}
