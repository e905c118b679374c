/*
 * Turns an Enter press into a connect-button click. Only ACTION_DOWN acts, so one key press clicks
 * once, and other keys pass on.
 */
package com.norvabex.stucchi.BootLoader;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener {
	EnterKeyListener(BootLoader pk) {
	}
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_ENTER) {
			BootLoader.connectButton.performClick();
			return true;
		}
		return false;
	}
}
