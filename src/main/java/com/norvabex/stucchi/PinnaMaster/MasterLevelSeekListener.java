/*
 * Drives all four levels from the master slider: each move copies the value into every level and
 * sets masterSendDelay to 20, and release pushes the levels onto the four individual sliders and
 * sets the delay again.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;
import android.widget.SeekBar;

class MasterLevelSeekListener implements SeekBar.OnSeekBarChangeListener
 {
   final LightSetup setup;

      MasterLevelSeekListener(LightSetup setup)
     {
       this.setup = setup;
     }

      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
     {	    		 
	     setup.masterLevel=progress;
	     // level1 and level2 are statics shared across LightSetup instances, while level3 and
	     // level4 belong to this setup.
	     LightSetup.level1=LightSetup.level2=setup.level3=setup.level4=setup.masterLevel;	 	
	     setup.masterSendDelay=20;
     }

      public void onStartTrackingTouch(SeekBar seekBar) { }

      public void onStopTrackingTouch(SeekBar seekBar)
     {	     
	    setup.progressBar.setVisibility(View.INVISIBLE);
	    LightSetup.groupSeekBar.setProgress(LightSetup.level1);
	    LightSetup.seekAddress2.setProgress(LightSetup.level2);
        setup.seekAddress3.setProgress(setup.level3);
        setup.seekAddress4.setProgress(setup.level4);
        setup.masterSendDelay=20;
     }
   }
