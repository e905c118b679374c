/*
 * Button listener that does nothing, for dialog buttons that only need to close the dialog; it
 * stores the controller but never uses it.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final LightController controller;

    NoOpDialogListener(LightController controller) {
        this.controller = controller;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
