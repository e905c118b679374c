/*
 * Dialog cancel handler that puts the stored label of the selected device back into the name
 * field, discarding the typed name.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;

class SetDeviceNameCancelListener implements DialogInterface.OnClickListener{

	private final SetPassword activity;

	SetDeviceNameCancelListener(SetPassword activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deviceNameEdit.setText(MainActivity.deviceLabels[SetPassword.selectedIndex]);
	}			
}
