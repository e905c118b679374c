/*
 * Only in state 0: switches lamp 1 between 0 and 0xFE (254), sets pending1 to 20 to force 20
 * dimming resends, and moves groupSeekBar. The progress bar is hidden in every state.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class Lamp1ToggleClickListener implements View.OnClickListener
{
    final LightSetup setup;
    Lamp1ToggleClickListener(LightSetup setup)
    {
        this.setup = setup;
    }

    @Override
    public void onClick(View v)
    {
        setup.progressBar.setVisibility(View.INVISIBLE);
        if (setup.state == 0) {
            if (LightSetup.level1 == 0)
                LightSetup.level1 = 0xFE;
            else
                LightSetup.level1 = 0x0;
            setup.pending1 = 20;
            LightSetup.groupSeekBar.setProgress(LightSetup.level1);
        }
    }

}
