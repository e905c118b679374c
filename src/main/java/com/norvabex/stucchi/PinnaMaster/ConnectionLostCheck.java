package com.norvabex.stucchi.PinnaMaster;

class ConnectionLostCheck implements Runnable {

    final ConnectionCheckPoster poster;

    ConnectionLostCheck(ConnectionCheckPoster poster) { this.poster = poster; }

    public void run() {
        // Reports a loss only while the UI still looks connected; otherwise it updates the
        // connection state.
        if (!MainActivity.isConnected() && poster.activity.dimmerLampIcon.isEnabled()) {//check if the connection is lost while the button is still enabled
            LogFile.log(getClass().getSimpleName(), "connection Lost");
            poster.activity.delayedRefresh();
        } else {
            poster.activity.scheduleScanRestart(true);
        }
    }
}
