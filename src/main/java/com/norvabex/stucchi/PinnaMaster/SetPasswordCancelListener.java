/*
 * Dialog cancel handler that reloads the stored ProgrammerPassword value from ConfigFiles into the
 * password field, dropping the typed text.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;

class SetPasswordCancelListener implements DialogInterface.OnClickListener{

	private final SetPassword activity;

	SetPasswordCancelListener(SetPassword activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.passwordEdit.setText(ConfigFiles.getValue("ProgrammerPassword"));
	}			
}
