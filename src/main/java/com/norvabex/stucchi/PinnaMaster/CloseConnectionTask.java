package com.norvabex.stucchi.PinnaMaster;

class CloseConnectionTask implements Runnable {

    final BleDisconnectTask parent;

    CloseConnectionTask(BleDisconnectTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Exceptions from stopping or disconnecting are swallowed without logging. The close runs
        // 250 ms after the disconnect report.
        try {
            MainActivity.stopConnection(parent.parent.activity);
            if (MainActivity.bluetooth.bluetoothDevice != null || MainActivity.bluetooth.bleService != null)
                MainActivity.bluetooth.bleService.disconnect();
        } catch (Exception _ex) {
        }
    }
}
