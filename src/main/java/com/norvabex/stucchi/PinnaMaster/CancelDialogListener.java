/*
 * When a dialog is cancelled, for example with the back key or a tap outside it, it sends the
 * controller's current levels.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {

    final LightController controller;

    CancelDialogListener(LightController controller) {
        this.controller = controller;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        controller.sendLevels();
    }
}
