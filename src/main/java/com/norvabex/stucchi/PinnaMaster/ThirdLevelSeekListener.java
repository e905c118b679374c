/*
 * Handles the third level slider on the deferred path only: each move stores level3 and sets
 * pending3 to 20, and release saves the level under lamp3Address in lampLevels.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;
import android.widget.SeekBar;

class ThirdLevelSeekListener implements SeekBar.OnSeekBarChangeListener
{
  final LightSetup setup;

      ThirdLevelSeekListener(LightSetup setup)
     {
       this.setup = setup;
     }

      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
     {
       setup.level3=progress;
       setup.pending3=20;
     }

      public void onStartTrackingTouch(SeekBar seekBar) { }

      public void onStopTrackingTouch(SeekBar seekBar)
     {    	  
	  setup.progressBar.setVisibility(View.INVISIBLE);
        LightSetup.lampLevels[setup.lamp3Address]=setup.level3;
     }
   }
