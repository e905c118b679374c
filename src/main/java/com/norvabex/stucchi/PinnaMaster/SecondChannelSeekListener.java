package com.norvabex.stucchi.PinnaMaster;

import android.widget.SeekBar;

class SecondChannelSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TimerCrono timerCrono;

    SecondChannelSeekListener(TimerCrono timerCrono) {
        this.timerCrono = timerCrono;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Setting repeats to 10 makes state 210 of TimerMessageHandler send this level on 10
        // ticks, once channel 1 has nothing pending.
        this.timerCrono.level2 = progress;
        this.timerCrono.repeats2 = 10;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Byte 5 holds channel 2: the progress halved, with bit 7 set. Example: 150 → 75 → 203.
        // For progress up to 255, the halved value stays in bits 0–6.
        if (this.timerCrono.timerCheck1.isChecked()) {
            TimerCrono.timerData1[5] = seekBar.getProgress();
            TimerCrono.timerData1[5] >>= 1;
            TimerCrono.timerData1[5] |= 128;
        } else if (this.timerCrono.timerCheck2.isChecked()) {
            TimerCrono.timerData2[5] = seekBar.getProgress();
            TimerCrono.timerData2[5] >>= 1;
            TimerCrono.timerData2[5] |= 128;
        } else if (this.timerCrono.timerCheck3.isChecked()) {
            TimerCrono.timerData3[5] = seekBar.getProgress();
            TimerCrono.timerData3[5] >>= 1;
            TimerCrono.timerData3[5] |= 128;
        } else if (this.timerCrono.timerCheck4.isChecked()) {
            TimerCrono.timerData4[5] = seekBar.getProgress();
            TimerCrono.timerData4[5] >>= 1;
            TimerCrono.timerData4[5] |= 128;
        }

    }
}
