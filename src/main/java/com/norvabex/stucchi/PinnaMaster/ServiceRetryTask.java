/*
 * Asks the activity for a delayed refresh, then disconnects the BLE service. Any exception,
 * including one from a null service, is swallowed.
 */
package com.norvabex.stucchi.PinnaMaster;

class ServiceRetryTask implements Runnable {

    final MainActivity activity;

    ServiceRetryTask(MainActivity activity) { this.activity = activity; }

    public void run() {
        try {
            activity.delayedRefresh();
            if (MainActivity.bleInterface.bluetoothDevice != null || MainActivity.bleInterface.bleService != null) {
                MainActivity.bleInterface.bleService.disconnect();
            }
        } catch (Exception e) {
        }
    }
}
