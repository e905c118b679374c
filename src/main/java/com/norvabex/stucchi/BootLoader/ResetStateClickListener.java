/*
 * Dialog button handler that only sets the shared BootLoader.state to 1.
 */
package com.norvabex.stucchi.BootLoader;

import android.content.DialogInterface;

class ResetStateClickListener implements android.content.DialogInterface.OnClickListener {

	ResetStateClickListener(BootLoader pk) {
	}

	public void onClick(DialogInterface arg0, int arg1) {
		BootLoader.state = 1;
	}
}
