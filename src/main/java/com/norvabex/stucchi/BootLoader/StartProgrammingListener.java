/*
 * OK handler for showErrorDialog. It spins the logo endlessly, one turn every 5 s about its
 * centre, and locks the connect button and password field. It then calls disconnectController,
 * which checks BLE support and starts the timed device scan.
 */
package com.norvabex.stucchi.BootLoader;

import android.content.DialogInterface;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

class StartProgrammingListener implements DialogInterface.OnClickListener {

    final BootLoaderDirect owner;

    StartProgrammingListener(BootLoaderDirect owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        owner.spinAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        owner.spinAnimation.setInterpolator(new LinearInterpolator());
        owner.spinAnimation.setRepeatCount(Animation.INFINITE);
        owner.spinAnimation.setDuration(5000);
        owner.logoImage.startAnimation(owner.spinAnimation);
        BootLoaderDirect.connectButton.setEnabled(false);
        BootLoaderDirect.passwordEdit.setEnabled(false);

        // The inputs are locked before the scan starts, so the password cannot change during it.
        owner.disconnectController();
    }
}
