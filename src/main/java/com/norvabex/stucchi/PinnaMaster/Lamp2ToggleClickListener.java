/*
 * Hides the progress bar and, only in state 0, switches lamp 2 between 0 and 0xFE (254). It sets
 * pending2 to 20 so the dimming tick resends it, and updates the seekAddress2 slider.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class Lamp2ToggleClickListener implements View.OnClickListener
{
    final LightSetup setup;
    Lamp2ToggleClickListener(LightSetup setup)
    {
        this.setup = setup;
    }

    @Override
    public void onClick(View v)
    {
        setup.progressBar.setVisibility(View.INVISIBLE);
        if (setup.state == 0)
        {
            if (LightSetup.level2 == 0)
                LightSetup.level2 = 0xFE;
            else
                LightSetup.level2 = 0x0;
            setup.pending2 = 20;
            LightSetup.seekAddress2.setProgress(LightSetup.level2);
        }
    }

}
