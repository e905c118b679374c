/*
 * Switches channel 4 between 0 and 0xFF (255) and sets pending4 to 20 so the dimming tick resends
 * it. It then moves the channel 4 slider to the new level.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class Channel4ToggleClickListener implements View.OnClickListener
{
    final LightSetup setup;
    Channel4ToggleClickListener(LightSetup setup)
    {
        this.setup = setup;
    }

    @Override
    public void onClick(View v)
    {
        if (setup.level4 == 0)
            setup.level4 = 0xFF;
        else
            setup.level4 = 0;
        setup.progressBar.setVisibility(View.INVISIBLE);
        setup.pending4 = 20;
        setup.seekAddress4.setProgress(setup.level4);
    }

}
