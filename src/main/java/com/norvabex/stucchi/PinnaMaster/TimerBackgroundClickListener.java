/*
 * Click handler that rebuilds the update button's background with createButtonBackground(…, true),
 * installs it and keeps it in buttonBackground, then clears the device list.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class TimerBackgroundClickListener implements View.OnClickListener {
    final TimerCrono timerCrono;

    TimerBackgroundClickListener(TimerCrono timerCrono) {
        this.timerCrono = timerCrono;
    }

    @Override
    public void onClick(View view) {
        this.timerCrono.buttonBackground = this.timerCrono.createButtonBackground(this.timerCrono.updateButton, true);
        this.timerCrono.updateButton.setBackground(this.timerCrono.buttonBackground);
        this.timerCrono.clearDeviceList();
    }
}
