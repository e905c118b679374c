/*
 * Seek bar listener for channel 4. While dragging, it stores progress as level4 and resets
 * repeats4 to 10, so the timer handler sends it again. On release, the final progress is halved,
 * tagged with bit 7 and written to byte 7 of the timer data array picked by the first checked
 * timer box.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.widget.SeekBar;

class FourthChannelSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TimerCrono timerCrono;

    FourthChannelSeekListener(TimerCrono timerCrono) {
        this.timerCrono = timerCrono;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.timerCrono.level4 = progress;
        this.timerCrono.repeats4 = 10;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.timerCrono.timerCheck1.isChecked()) {
            // For example, progress 90 becomes 90>>1 = 45, then 45|128 = 173. With no timer box
            // checked, nothing is stored.
            TimerCrono.timerData1[7] = seekBar.getProgress();
            TimerCrono.timerData1[7] >>= 1;
            TimerCrono.timerData1[7] |= 128;
        } else if (this.timerCrono.timerCheck2.isChecked()) {
            TimerCrono.timerData2[7] = seekBar.getProgress();
            TimerCrono.timerData2[7] >>= 1;
            TimerCrono.timerData2[7] |= 128;
        } else if (this.timerCrono.timerCheck3.isChecked()) {
            TimerCrono.timerData3[7] = seekBar.getProgress();
            TimerCrono.timerData3[7] >>= 1;
            TimerCrono.timerData3[7] |= 128;
        } else if (this.timerCrono.timerCheck4.isChecked()) {
            TimerCrono.timerData4[7] = seekBar.getProgress();
            TimerCrono.timerData4[7] >>= 1;
            TimerCrono.timerData4[7] |= 128;
        }

    }
}
