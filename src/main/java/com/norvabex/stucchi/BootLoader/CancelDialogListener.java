/*
 * Dialog button handler that resets BootLoaderDirect's static state to 0, restores the connect
 * button label and leaves the screen through onBackPressed.
 */
package com.norvabex.stucchi.BootLoader;

import android.content.DialogInterface;

import com.norvabex.stucchi.Pinnamaster1.R;

class CancelDialogListener implements DialogInterface.OnClickListener {

	final BootLoaderDirect activity;

	CancelDialogListener(BootLoaderDirect boot) {
		this.activity = boot;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BootLoaderDirect.state = 0;
		BootLoaderDirect.connectButton.setText(activity.getString(R.string.push_connecting));
		activity.onBackPressed();

	}

}
