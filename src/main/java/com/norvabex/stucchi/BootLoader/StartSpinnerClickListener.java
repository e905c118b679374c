/*
 * Dialog button handler that starts the connect sequence. It spins imageLittle endlessly, one full
 * turn per 5000 ms around its centre, disables the connect button and password field, and asks the
 * owner to disconnect the controller.
 */
package com.norvabex.stucchi.BootLoader;

import android.content.DialogInterface;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

class StartSpinnerClickListener implements DialogInterface.OnClickListener {

	final BootLoader owner;

	StartSpinnerClickListener(BootLoader pk) {
		owner = pk;
	}
	public void onClick(DialogInterface arg0, int arg1) {
		owner.rotation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		owner.rotation.setInterpolator(new LinearInterpolator());
		owner.rotation.setRepeatCount(Animation.INFINITE);
		owner.rotation.setDuration(5000);
		owner.imageLittle.startAnimation(owner.rotation);
		BootLoader.connectButton.setEnabled(false);
		BootLoader.passwordEditText.setEnabled(false);
		owner.disconnectController();
	}
}
