/*
 * Dialog button handler that does nothing, so pressing the button only dismisses the dialog.
 * showConnectedDialog uses it.
 */
package com.norvabex.stucchi.BootLoader;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    final BootLoaderDirect owner;

    NoOpDialogListener(BootLoaderDirect owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) { }
}
