package com.norvabex.stucchi.PinnaMaster;

import android.widget.SeekBar;

class FourthChannelSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TimerCrono timerCrono;

    FourthChannelSeekListener(TimerCrono timerCrono) {
        this.timerCrono = timerCrono;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the first seek bar feeds the broadcast level. This one always sets channel 4 and
        // gives it 10 sends in state 210.
        this.timerCrono.level4 = progress;
        this.timerCrono.repeats4 = 10;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Byte 7 holds channel 4: the progress halved, with bit 7 set. Example: 255 → 127 → 255.
        if (this.timerCrono.timer1Button.isChecked()) {
            TimerCrono.timer1Data[7] = seekBar.getProgress();
            TimerCrono.timer1Data[7] >>= 1;
            TimerCrono.timer1Data[7] |= 128;
        } else if (this.timerCrono.timer2Button.isChecked()) {
            TimerCrono.timer2Data[7] = seekBar.getProgress();
            TimerCrono.timer2Data[7] >>= 1;
            TimerCrono.timer2Data[7] |= 128;
        } else if (this.timerCrono.timer3Button.isChecked()) {
            TimerCrono.timer3Data[7] = seekBar.getProgress();
            TimerCrono.timer3Data[7] >>= 1;
            TimerCrono.timer3Data[7] |= 128;
        } else if (this.timerCrono.timer4Button.isChecked()) {
            TimerCrono.timer4Data[7] = seekBar.getProgress();
            TimerCrono.timer4Data[7] >>= 1;
            TimerCrono.timer4Data[7] |= 128;
        }

    }
}
