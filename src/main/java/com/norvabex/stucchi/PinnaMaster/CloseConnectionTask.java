/*
 * Second step of a BLE disconnect, posted by BleDisconnectTask 250 ms after it clears connected.
 * It refreshes the activity, then asks the BLE service to disconnect, and it ignores any exception
 * that either call throws.
 */
package com.norvabex.stucchi.PinnaMaster;

class CloseConnectionTask implements Runnable {

    final BleDisconnectTask parent;

    CloseConnectionTask(BleDisconnectTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        try {
            parent.parent.activity.delayedRefresh();
            if (MainActivity.bleInterface.bluetoothDevice != null || MainActivity.bleInterface.bleService != null)
                MainActivity.bleInterface.bleService.disconnect();
        } catch (Exception _ex) {
        }
    }
}
