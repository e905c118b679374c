/*
 * Handles the first level slider: each move stores the value in the shared static
 * LightSetup.level1, then either marks it pending (moduleType2 0) or writes both levels straight
 * to the BLE characteristic as a two byte frame.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;
import android.widget.SeekBar;

class FirstLevelSeekListener implements SeekBar.OnSeekBarChangeListener
{
   final LightSetup setup;

   FirstLevelSeekListener(LightSetup paramLightSetup)
     {
       setup = paramLightSetup;
     }

   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
     {
        LightSetup.level1=progress;
        if(setup.moduleType2==0)
     	   {setup.pending1=20;
        	}
        else {
        	  // The (byte) cast keeps the low eight bits, so a progress of 255 is sent as 0xFF.
        	  byte data[]=new byte[2];data[0]=(byte)LightSetup.level1;data[1]=(byte)LightSetup.level2;
        	  MainActivity.bleInterface.bleService.writeHChar(data);
        	 }
     }

   public void onStartTrackingTouch(SeekBar seekBar) { }

   public void onStopTrackingTouch(SeekBar seekBar)
   {
	   setup.progressBar.setVisibility(View.INVISIBLE);
	   // Saving under lamp1Address lets LampIndexClickListener restore this level when that
	   // address is selected again.
	   if(setup.moduleType2==0)
		   LightSetup.lampLevels[setup.lamp1Address]=LightSetup.level1;	   
	   else {
	   		  byte data[]=new byte[2];data[0]=(byte)LightSetup.level1;data[1]=(byte)LightSetup.level2;
	   		  MainActivity.bleInterface.bleService.writeHChar(data);
	   		}
   }
}
