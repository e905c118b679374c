package com.norvabex.stucchi.PinnaMaster;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

// Starts the spinner rotation, sets the progress bar to indeterminate gray,
// disables the reset button, sets the password flag mode, updates the
// button background and starts scanning for the device.
class ResetPasswordButtonListener implements View.OnClickListener {

    final ResetPassword activity;

    ResetPasswordButtonListener(ResetPassword activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Pivots at the view's center (relative to self, 0.5). One turn takes 5 s and repeats
        // forever.
        activity.rotation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        activity.rotation.setInterpolator(new LinearInterpolator());
        activity.rotation.setRepeatCount(Animation.INFINITE);
        activity.rotation.setDuration(5000L);
        ResetPassword.littleImage.startAnimation(activity.rotation);
        activity.progressCount = 0;
        ResetPassword.progressBar.setIndeterminate(true);
        ResetPassword.progressBar.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        // Disabled before the scan starts. Nothing in this listener enables it again.
        ResetPassword.resetButton.setEnabled(false);
        // This flag lets ScanResultHandler accept the device without checking record byte 14, and
        // selects step 5.
        MainActivity.passwordRequired = true;
        activity.buttonBackground = activity.createButtonBackground(ResetPassword.resetButton, true);
        ResetPassword.resetButton.setBackground(activity.buttonBackground);
        activity.disconnectController();
    }
}
