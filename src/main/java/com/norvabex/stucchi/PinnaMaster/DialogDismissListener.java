/*
 * Dialog button listener that does nothing on click, so the dialog's own dismissal on a button
 * press is the only effect.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DialogDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
	}
}
