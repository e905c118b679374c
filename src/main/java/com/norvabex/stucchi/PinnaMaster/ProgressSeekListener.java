/*
 * Stores each progress change as the LightSetupTw target level and sets its retryCount to 7;
 * releasing the bar hides the overlay. Nothing is sent from here.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;
import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    final LightSetupTw setup;

    ProgressSeekListener(LightSetupTw tw) { setup = tw; }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setup.targetLevel = progress;
        setup.retryCount = 7;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        //hide the overlay
        setup.overlay.setVisibility(View.INVISIBLE);
    }

}
