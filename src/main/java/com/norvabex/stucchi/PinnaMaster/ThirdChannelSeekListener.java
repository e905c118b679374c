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
        if (this.timerCrono.timerCheck1.isChecked()) {
            TimerCrono.timerData1[6] = seekBar.getProgress();
            TimerCrono.timerData1[6] >>= 1;
            TimerCrono.timerData1[6] |= 128;
        } else if (this.timerCrono.timerCheck2.isChecked()) {
            TimerCrono.timerData2[6] = seekBar.getProgress();
            TimerCrono.timerData2[6] >>= 1;
            TimerCrono.timerData2[6] |= 128;
        } else if (this.timerCrono.timerCheck3.isChecked()) {
            TimerCrono.timerData3[6] = seekBar.getProgress();
            TimerCrono.timerData3[6] >>= 1;
            TimerCrono.timerData3[6] |= 128;
        } else if (this.timerCrono.timerCheck4.isChecked()) {
            TimerCrono.timerData4[6] = seekBar.getProgress();
            TimerCrono.timerData4[6] >>= 1;
            TimerCrono.timerData4[6] |= 128;
        }

    }
}
