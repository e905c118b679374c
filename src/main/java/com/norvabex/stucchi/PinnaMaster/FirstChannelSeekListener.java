/*
 * Seek bar listener for channel 1. While dragging, each progress value becomes the shared
 * broadcast level or level1, depending on the broadcast box. Its repeat count is reset to 10, so
 * the timer handler sends it again. On release, the final progress is halved, tagged with bit 7
 * and written to byte 4 of the selected timer's data array.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.widget.SeekBar;

class FirstChannelSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TimerCrono timerCrono;

    FirstChannelSeekListener(TimerCrono timerCrono) {
        this.timerCrono = timerCrono;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With broadcast checked, level1 is left untouched and only the broadcast level changes.
        if (this.timerCrono.broadcastCheck.isChecked()) {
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
        if (this.timerCrono.timerCheck1.isChecked()) {
            // Only the first checked box, in order 1 to 4, is written; with none checked nothing
            // is stored. For example, progress 200 becomes 200>>1 = 100, then 100|128 = 228.
            TimerCrono.timerData1[4] = seekBar.getProgress();
            TimerCrono.timerData1[4] >>= 1;
            TimerCrono.timerData1[4] |= 128;
        } else if (this.timerCrono.timerCheck2.isChecked()) {
            TimerCrono.timerData2[4] = seekBar.getProgress();
            TimerCrono.timerData2[4] >>= 1;
            TimerCrono.timerData2[4] |= 128;
        } else if (this.timerCrono.timerCheck3.isChecked()) {
            TimerCrono.timerData3[4] = seekBar.getProgress();
            TimerCrono.timerData3[4] >>= 1;
            TimerCrono.timerData3[4] |= 128;
        } else if (this.timerCrono.timerCheck4.isChecked()) {
            TimerCrono.timerData4[4] = seekBar.getProgress();
            TimerCrono.timerData4[4] >>= 1;
            TimerCrono.timerData4[4] |= 128;
        }

    }
}
