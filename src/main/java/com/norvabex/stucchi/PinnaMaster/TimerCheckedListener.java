package com.norvabex.stucchi.PinnaMaster;

import android.widget.CompoundButton;

/**
 * Sets or clears bit 7 (128) of byte 0 of the timer whose selector is checked, then redraws that
 * timer. Only the first checked selector, in order 1 to 4, is updated. With none checked, only
 * setTimerEnabled runs.
 */
class TimerCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final TimerCrono timerCrono;

    TimerCheckedListener(TimerCrono timerCrono) {
        this.timerCrono = timerCrono;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            this.timerCrono.setTimerEnabled(true);
            if (this.timerCrono.timer1Button.isChecked()) {
                // Example: 0x05 | 128 = 0x85.
                TimerCrono.timer1Data[0] = TimerCrono.timer1Data[0] | 128;
                this.timerCrono.showTimer1();
            } else if (this.timerCrono.timer2Button.isChecked()) {
                TimerCrono.timer2Data[0] = TimerCrono.timer2Data[0] | 128;
                this.timerCrono.showTimer2();
            } else if (this.timerCrono.timer3Button.isChecked()) {
                TimerCrono.timer3Data[0] = TimerCrono.timer3Data[0] | 128;
                this.timerCrono.showTimer3();
            } else if (this.timerCrono.timer4Button.isChecked()) {
                TimerCrono.timer4Data[0] = TimerCrono.timer4Data[0] | 128;
                this.timerCrono.showTimer4();
            }
        } else {
            this.timerCrono.setTimerEnabled(false);
            if (this.timerCrono.timer1Button.isChecked()) {
                // -129 is ~128, so only bit 7 is cleared: 0x85 & -129 = 0x05.
                TimerCrono.timer1Data[0] = TimerCrono.timer1Data[0] & -129;
                this.timerCrono.showTimer1();
            } else if (this.timerCrono.timer2Button.isChecked()) {
                TimerCrono.timer2Data[0] = TimerCrono.timer2Data[0] & -129;
                this.timerCrono.showTimer2();
            } else if (this.timerCrono.timer3Button.isChecked()) {
                TimerCrono.timer3Data[0] = TimerCrono.timer3Data[0] & -129;
                this.timerCrono.showTimer3();
            } else if (this.timerCrono.timer4Button.isChecked()) {
                TimerCrono.timer4Data[0] = TimerCrono.timer4Data[0] & -129;
                this.timerCrono.showTimer4();
            }
        }

    }
}
