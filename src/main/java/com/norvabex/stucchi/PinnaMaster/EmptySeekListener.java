/*
 * Seek bar listener that ignores every event, so the bar can move without any effect on the setup
 * screen.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.widget.SeekBar;

class EmptySeekListener implements SeekBar.OnSeekBarChangeListener {

    final LightSetupTw setup;

    EmptySeekListener(LightSetupTw tw) { setup = tw; }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
