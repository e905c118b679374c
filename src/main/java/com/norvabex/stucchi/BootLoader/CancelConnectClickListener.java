/*
 * Dialog button handler that resets BootLoader.state to 0, restores the connect button's label
 * from push_connecting, then leaves through the owner's back-press handling.
 */
package com.norvabex.stucchi.BootLoader;

import android.content.DialogInterface;

import com.norvabex.stucchi.Pinnamaster1.R;

class CancelConnectClickListener implements DialogInterface.OnClickListener {

	final BootLoader owner;

	CancelConnectClickListener(BootLoader pk) {
		owner = pk;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		BootLoader.state = 0;
		BootLoader.connectButton.setText(owner.getString(R.string.push_connecting));
		owner.onBackPressed();
	}
}
