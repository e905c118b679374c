package com.norvabex.stucchi.PinnaMaster;

import android.view.View;
import android.widget.SeekBar;

class ColorTempSeekListener implements SeekBar.OnSeekBarChangeListener {

    final LightSetupTw setup;

    ColorTempSeekListener(LightSetupTw tw) { setup = tw; }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 100 gives 4200 K. From progress 254 upward the value is capped at 6500
        // K.
        int kelvin = (progress * 15) + 2700;

        if(kelvin > 6500) kelvin = 6500;

        setup.kelvinLabel.setText(kelvin + " K");
        setup.tempIndex = progress;//save the position in the temperature values table

        //send the temperature value a few more times
        setup.repeatCount = 3;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Applies the temperature once on release, then hides the overlay.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {

        //apply the selected temperature
        setup.applyTemperature();

        //hide the overlay
        setup.overlay.setVisibility(View.INVISIBLE);
    }

}
