/*
 * Handles Enter in the device-name field. A changed name of three or more characters opens the
 * secondary confirmation dialog; a shorter one reverts to the stored label. Key-down Enter is
 * always consumed, and other events pass on.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.KeyEvent;
import android.view.View;

import com.norvabex.stucchi.Pinnamaster1.R;

class SetDeviceNameKeyListener implements View.OnKeyListener{

	private final SetPassword activity;

	SetDeviceNameKeyListener(SetPassword activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		String t;
		int size;
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
			t = activity.deviceNameEdit.getText().toString();
			// t.length() counts chars, not the UTF-8 bytes that the send path checks.
			size = t.length();
			if(t.equals(MainActivity.deviceLabels[SetPassword.selectedIndex])==false){
				if(size >= 3){
					activity.showSecondaryDialog(activity.getString(R.string.app_name), activity.getString(R.string.alert_change_device_name));
				} else {
					activity.deviceNameEdit.setText(MainActivity.deviceLabels[SetPassword.selectedIndex]);
				}
			}
			return true;
		}
		return false;
	}			
}
