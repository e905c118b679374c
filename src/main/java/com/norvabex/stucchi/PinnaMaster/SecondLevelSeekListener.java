/*
 * Handles the second level slider like the first one, except that the immediate BLE frame has four
 * bytes: level1, level2 and two zero bytes.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;
import android.widget.SeekBar;

class SecondLevelSeekListener implements SeekBar.OnSeekBarChangeListener
{
  final LightSetup setup;

      SecondLevelSeekListener(LightSetup setup)
     {
       this.setup = setup;
     }

      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
     {
        LightSetup.level2=progress;
        if(setup.moduleType2==0)
     	    {setup.pending2=20;
        	}
        else {
        	   // Both levels are resent, so the first channel's current value goes out with every
        	   // move of this slider.
        	   byte data[]=new byte[4];data[0]=(byte)LightSetup.level1;data[1]=(byte)LightSetup.level2;data[2]=0;data[3]=0;
        	   MainActivity.bleInterface.bleService.writeHChar(data);
        	 }
     }

      public void onStartTrackingTouch(SeekBar seekBar) { }

      public void onStopTrackingTouch(SeekBar seekBar)
   {
	  setup.progressBar.setVisibility(View.INVISIBLE);
	   // Type 0 saves the level under lamp2Address in lampLevels, where LampIndexClickListener
	   // reads it back.
	   if(setup.moduleType2==0)
    	   LightSetup.lampLevels[setup.lamp2Address]=LightSetup.level2;	   	  	     
	   else {
	         byte data[]=new byte[4];data[0]=(byte)LightSetup.level1;data[1]=(byte)LightSetup.level2;data[2]=0;data[3]=0;
	         MainActivity.bleInterface.bleService.writeHChar(data);
	   	   }
   }
}
