/*
 * Handles a connect-button click. It hides the keyboard, may store a changed password in the
 * config, then either starts the connect sequence or shows the download instructions, depending on
 * MainActivity.isBusy.
 */
package com.norvabex.stucchi.BootLoader;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;

import com.norvabex.stucchi.PinnaMaster.ConfigFiles;
import com.norvabex.stucchi.PinnaMaster.MainActivity;
import com.norvabex.stucchi.Pinnamaster1.R;

class PasswordSubmitClickListener implements View.OnClickListener {

	final BootLoader owner;

	PasswordSubmitClickListener(BootLoader pk) {
		owner = pk;
	}
	public void onClick(View arg0) {
		InputMethodManager imm = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(BootLoader.passwordEditText.getWindowToken(), 0);
		String pwd = BootLoader.passwordEditText.getText().toString();
		int pwlen = pwd.length();
		// An entry equal to the stored ProgrammerPassword is left alone. A different entry of 3 or
		// more characters is saved only while MainActivity reports no connection. A shorter entry,
		// such as "ab", is replaced in the field by the stored value.
		if (!pwd.equals(ConfigFiles.getValue("ProgrammerPassword"))) {
			if (pwlen >= 3) {
				if (!MainActivity.isConnected())
					ConfigFiles.setValue("ProgrammerPassword", BootLoader.passwordEditText.getText().toString());
			} else
				BootLoader.passwordEditText.setText(ConfigFiles.getValue("ProgrammerPassword"));
		}
		// isBusy is cleared before the sequence starts. The image spins endlessly, one turn per
		// 5000 ms around its centre, and the button and field are disabled while the owner
		// disconnects the controller.
		if (MainActivity.isBusy) {
			MainActivity.isBusy = false;
			owner.rotation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			owner.rotation.setInterpolator(new LinearInterpolator());
			owner.rotation.setRepeatCount(Animation.INFINITE);
			owner.rotation.setDuration(5000);
			owner.imageLittle.startAnimation(owner.rotation);
			BootLoader.connectButton.setEnabled(false);
			BootLoader.passwordEditText.setEnabled(false);
			owner.disconnectController();
		} else {
			owner.showInfoDialog(owner.getString(R.string.popup_bootloader_procedure_download_one_row) + "\n" + owner.getString(R.string.popup_bootloader_procedure_download_two_row) + "\n"
					+ owner.getString(R.string.popup_bootloader_procedure_download_three_row) + "\n\n"
					+ owner.getString(R.string.popup_bootloader_procedure_download_four_row));
		}
	}
}
