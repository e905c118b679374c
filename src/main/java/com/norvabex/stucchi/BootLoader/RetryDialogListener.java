/*
 * Dialog button handler that sets BootLoaderDirect's static state to 1 and, unlike the cancel and
 * exit handlers, stays on the screen.
 */
package com.norvabex.stucchi.BootLoader;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {

	final BootLoaderDirect activity;

	RetryDialogListener(BootLoaderDirect boot) {
		this.activity = boot;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BootLoaderDirect.state = 1;
	}

}
