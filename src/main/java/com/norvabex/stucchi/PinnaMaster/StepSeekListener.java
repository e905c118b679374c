/*
 * While the dimmer bar is visible, shows in kelvinLabel the step value derived from the delay bar.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;
import android.widget.SeekBar;

class StepSeekListener implements SeekBar.OnSeekBarChangeListener {

    final LightSetupTw setup;

    StepSeekListener(LightSetupTw tw) { setup = tw; }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The value is read from delaySeek rather than from the progress argument. Progress 0
        // gives 700000, and each further step adds 4075.
        long stepValue = ((setup.delaySeek.getProgress() * 4075L) + 700000L);

        if(setup.dimmerSeek.getVisibility() == View.VISIBLE)
            setup.kelvinLabel.setText(stepValue + " Step");
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
