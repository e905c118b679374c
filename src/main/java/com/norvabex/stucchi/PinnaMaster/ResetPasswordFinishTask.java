/*
 * Runs 400 ms after the reset branch of BleDisconnectTask: it clears resetPassword, then calls
 * ResetPassword.backPressActive.
 */
package com.norvabex.stucchi.PinnaMaster;

class ResetPasswordFinishTask implements Runnable {

    final BleDisconnectTask parent;

    ResetPasswordFinishTask(BleDisconnectTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        MainActivity.resetPassword = false;
        ResetPassword.backPressActive();
    }
}
