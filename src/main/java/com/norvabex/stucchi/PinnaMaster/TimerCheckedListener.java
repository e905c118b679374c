/*
 * Reacts to a checked-state change by enabling or disabling the timer controls and setting or
 * clearing bit 7 of byte 0 in one timer's data array. It then calls a follow-up method that
 * differs per timer: delayedRefresh, applyLayoutSizes, cancelScanTimeout or scheduleNextScan for
 * timers 1 to 4.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.widget.CompoundButton;

class TimerCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final TimerCrono timerCrono;

    TimerCheckedListener(TimerCrono timerCrono) {
        this.timerCrono = timerCrono;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The target array is chosen by the first checked timer box, in order 1 to 4, not by the
        // button passed in. With no box checked, only the controls change.
        if (isChecked) {
            this.timerCrono.setControlsEnabled(true);
            if (this.timerCrono.timerCheck1.isChecked()) {
                // Sets bit 7 and leaves the other bits alone; a byte 0 of 5 becomes 5|128 = 133.
                TimerCrono.timerData1[0] = TimerCrono.timerData1[0] | 128;
                this.timerCrono.delayedRefresh();
            } else if (this.timerCrono.timerCheck2.isChecked()) {
                TimerCrono.timerData2[0] = TimerCrono.timerData2[0] | 128;
                this.timerCrono.applyLayoutSizes();
            } else if (this.timerCrono.timerCheck3.isChecked()) {
                TimerCrono.timerData3[0] = TimerCrono.timerData3[0] | 128;
                this.timerCrono.cancelScanTimeout();
            } else if (this.timerCrono.timerCheck4.isChecked()) {
                TimerCrono.timerData4[0] = TimerCrono.timerData4[0] | 128;
                this.timerCrono.scheduleNextScan();
            }
        } else {
            this.timerCrono.setControlsEnabled(false);
            if (this.timerCrono.timerCheck1.isChecked()) {
                // -129 is ~128, so only bit 7 is cleared: 133 becomes 5.
                TimerCrono.timerData1[0] = TimerCrono.timerData1[0] & -129;
                this.timerCrono.delayedRefresh();
            } else if (this.timerCrono.timerCheck2.isChecked()) {
                TimerCrono.timerData2[0] = TimerCrono.timerData2[0] & -129;
                this.timerCrono.applyLayoutSizes();
            } else if (this.timerCrono.timerCheck3.isChecked()) {
                TimerCrono.timerData3[0] = TimerCrono.timerData3[0] & -129;
                this.timerCrono.cancelScanTimeout();
            } else if (this.timerCrono.timerCheck4.isChecked()) {
                TimerCrono.timerData4[0] = TimerCrono.timerData4[0] & -129;
                this.timerCrono.scheduleNextScan();
            }
        }

    }
}
