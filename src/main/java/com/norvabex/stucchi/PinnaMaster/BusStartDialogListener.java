/*
 * Handles the start button of a bus dialog the same way as the retry listener, except that it sets
 * search state 210.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;

class BusStartDialogListener implements DialogInterface.OnClickListener {
    final LightController controller;

    BusStartDialogListener(LightController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The state is set before the thread starts, so the thread reads 210 from its first step.
        LightController.searchState = 210;

        if (!BusLock.isPaused()) {
            try {
                controller.searchThread.start();
            } catch (Exception e) {
            }
        }
        BusLock.unpause();
    }
}
