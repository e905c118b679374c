/*
 * Handles the fourth level slider, which always uses the deferred path whatever moduleType2 is:
 * each move stores level4 and sets pending4 to 20, and release saves the level under the lamp's
 * current address in lampLevels.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;
import android.widget.SeekBar;

class FourthLevelSeekListener implements SeekBar.OnSeekBarChangeListener
{
  final LightSetup setup;

      FourthLevelSeekListener(LightSetup paramLightSetup)
     {
        setup = paramLightSetup;
     }

      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
     {
       setup.level4=progress;
       setup.pending4=20;
      }

      public void onStartTrackingTouch(SeekBar seekBar) { }

      public void onStopTrackingTouch(SeekBar seekBar)
     {
    	  setup.progressBar.setVisibility(View.INVISIBLE);
        LightSetup.lampLevels[setup.lamp4Address]=setup.level4;	  
     }
   }
