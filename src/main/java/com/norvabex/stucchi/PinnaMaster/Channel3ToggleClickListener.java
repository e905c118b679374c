/*
 * Switches channel 3 between off (0) and full (0xFF, 255) and hides the progress bar. It sets
 * pending3 to 20 so the dimming tick resends the level 20 times, then moves the channel 3 slider.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class Channel3ToggleClickListener implements View.OnClickListener
{
    final LightSetup setup;
    Channel3ToggleClickListener(LightSetup setup)
    {
        this.setup = setup;
    }

    @Override
    public void onClick(View v)
    {
        if (setup.level3 == 0)
            setup.level3 = 0xFF;
        else
            setup.level3 = 0;
        setup.progressBar.setVisibility(View.INVISIBLE);
        setup.pending3 = 20;
        setup.seekAddress3.setProgress(setup.level3);
    }

}
