/*
 * Handles the retry button of a bus dialog by setting the shared search state to 211, starting the
 * controller's search thread unless BusLock is paused, and then always unpausing BusLock.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;

class BusRetryDialogListener implements DialogInterface.OnClickListener {
    final LightController controller;

    BusRetryDialogListener(LightController controller) {
        this.controller = controller;

    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        LightController.searchState = 211;

        if (!BusLock.isPaused()) {
            try {
                // If the thread was already started, Thread.start throws, and the empty catch lets
                // a repeated click leave the running thread alone.
                controller.searchThread.start();
            } catch (Exception e) {
            }
        }
        BusLock.unpause();
    }
}
