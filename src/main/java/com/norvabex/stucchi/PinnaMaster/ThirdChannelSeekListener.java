package com.norvabex.stucchi.PinnaMaster;

import android.widget.SeekBar;

class ThirdChannelSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TimerCrono timerCrono;

    ThirdChannelSeekListener(TimerCrono timerCrono) {
        this.timerCrono = timerCrono;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Setting repeats to 10 makes state 210 send this level on 10 ticks, once channels 1 and 2
        // have nothing pending.
        this.timerCrono.level3 = progress;
        this.timerCrono.repeats3 = 10;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Byte 6 holds channel 3: the progress halved, with bit 7 set. An odd progress loses its
        // low bit: 51 → 25 → 153.
        if (this.timerCrono.timer1Button.isChecked()) {
            TimerCrono.timer1Data[6] = seekBar.getProgress();
            TimerCrono.timer1Data[6] >>= 1;
            TimerCrono.timer1Data[6] |= 128;
        } else if (this.timerCrono.timer2Button.isChecked()) {
            TimerCrono.timer2Data[6] = seekBar.getProgress();
            TimerCrono.timer2Data[6] >>= 1;
            TimerCrono.timer2Data[6] |= 128;
        } else if (this.timerCrono.timer3Button.isChecked()) {
            TimerCrono.timer3Data[6] = seekBar.getProgress();
            TimerCrono.timer3Data[6] >>= 1;
            TimerCrono.timer3Data[6] |= 128;
        } else if (this.timerCrono.timer4Button.isChecked()) {
            TimerCrono.timer4Data[6] = seekBar.getProgress();
            TimerCrono.timer4Data[6] >>= 1;
            TimerCrono.timer4Data[6] |= 128;
        }

    }
}
