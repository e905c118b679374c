/*
 * Handles Enter in the password field. A changed password of at least three characters is stored
 * at once when no device is connected, or goes through the primary confirmation dialog when one
 * is. Shorter input reverts to the stored value. Key-down Enter is always consumed, and other
 * events pass on.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.KeyEvent;
import android.view.View;

import com.norvabex.stucchi.Pinnamaster1.R;

class SetPasswordKeyListener implements View.OnKeyListener{

	private final SetPassword activity;

	SetPasswordKeyListener(SetPassword activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		String t;
		int size;
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
			t = activity.passwordEdit.getText().toString();
			size = t.length();
			if(t.equals(ConfigFiles.getValue("ProgrammerPassword"))==false){
				if(size >= 3){
					if(MainActivity.isConnected()==false){
						ConfigFiles.setValue("ProgrammerPassword", activity.passwordEdit.getText().toString());
					} else {
						activity.showPrimaryDialog(activity.getString(R.string.app_name), activity.getString(R.string.alert_change_password));
					}
				} else {
					activity.passwordEdit.setText(ConfigFiles.getValue("ProgrammerPassword"));
				}
			}
			return true;
		}
		return false;
	}			
}
