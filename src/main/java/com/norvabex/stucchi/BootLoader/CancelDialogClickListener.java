/*
 * Dialog button handler that resets the shared BootLoader.state to 0 and then leaves through the
 * owner's back-press handling.
 */
package com.norvabex.stucchi.BootLoader;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {

	final BootLoader owner;

	CancelDialogClickListener(BootLoader pk) {
		owner = pk;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		BootLoader.state = 0;
		owner.onBackPressed();
	}
}
