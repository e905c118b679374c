package com.norvabex.stucchi.PinnaMaster;

import android.widget.SeekBar;

class FirstChannelSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TimerCrono timerCrono;

    FirstChannelSeekListener(TimerCrono timerCrono) {
        this.timerCrono = timerCrono;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With all channels checked, the level goes to the shared broadcast value instead of
        // channel 1. Setting repeats to 10 makes state 210 of TimerMessageHandler send the value
        // on 10 ticks, even if it is unchanged.
        if (this.timerCrono.allChannelsCheck.isChecked()) {
            TimerCrono.broadcastLevel = progress;
            TimerCrono.broadcastRepeats = 10;
        } else {
            this.timerCrono.level1 = progress;
            this.timerCrono.repeats1 = 10;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Byte 4 holds channel 1 of the selected timer: the progress halved, with bit 7 set.
        // Example: 200 → 100 → 228.
        if (this.timerCrono.timer1Button.isChecked()) {
            TimerCrono.timer1Data[4] = seekBar.getProgress();
            TimerCrono.timer1Data[4] >>= 1;
            TimerCrono.timer1Data[4] |= 128;
        } else if (this.timerCrono.timer2Button.isChecked()) {
            TimerCrono.timer2Data[4] = seekBar.getProgress();
            TimerCrono.timer2Data[4] >>= 1;
            TimerCrono.timer2Data[4] |= 128;
        } else if (this.timerCrono.timer3Button.isChecked()) {
            TimerCrono.timer3Data[4] = seekBar.getProgress();
            TimerCrono.timer3Data[4] >>= 1;
            TimerCrono.timer3Data[4] |= 128;
        } else if (this.timerCrono.timer4Button.isChecked()) {
            TimerCrono.timer4Data[4] = seekBar.getProgress();
            TimerCrono.timer4Data[4] >>= 1;
            TimerCrono.timer4Data[4] |= 128;
        }

    }
}
