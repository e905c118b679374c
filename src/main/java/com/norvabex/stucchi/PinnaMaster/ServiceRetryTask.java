package com.norvabex.stucchi.PinnaMaster;

class ServiceRetryTask implements Runnable {

    final MainActivity activity;

    ServiceRetryTask(MainActivity activity) { this.activity = activity; }

    /**
     * Shows the disconnected state first, then asks the service to refresh. Any exception is
     * ignored.
     */
    public void run() {
        try {
            activity.showDisconnected();
            if (MainActivity.bleConnection.bluetoothDevice != null || MainActivity.bleConnection.bleService != null) {
                MainActivity.bleConnection.bleService.refresh();
            }
        } catch (Exception e) {
        }
    }
}
