/*
 * Dialog button handler with an empty body; pressing it runs no code.
 */
package com.norvabex.stucchi.BootLoader;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

	NoOpClickListener(BootLoader pk) {
	}

	public void onClick(DialogInterface arg0, int arg1) {
	}
}
