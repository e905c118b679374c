/*
 * Toggles the master level between off and full on each click and mirrors it onto the sliders;
 * module type 0 updates all four levels and defers sending through masterSendDelay, any other type
 * updates only the first two levels and writes them to the BLE characteristic immediately.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class PowerToggleClickListener implements View.OnClickListener
{
	final LightSetup setup;
 
	PowerToggleClickListener(LightSetup setup)
 {
   this.setup = setup;
 }

 public void onClick(View view)
   {    
	// Any nonzero level counts as on, so 128 turns off (0) and 0 turns fully on (255).
	setup.masterLevel = ( setup.masterLevel==0) ? 255 : 0;
	setup.progressBar.setVisibility(View.INVISIBLE);
	if(setup.moduleType2==0)
	  {
		LightSetup.level1=LightSetup.level2=setup.level3=setup.level4=setup.masterLevel;
		LightSetup.groupSeekBar.setProgress(LightSetup.level1);
		LightSetup.seekAddress2.setProgress(LightSetup.level2);
		setup.seekAddress3.setProgress(setup.level3);
		setup.seekAddress4.setProgress(setup.level4);
		setup.masterSendDelay=20;
	  } else {
		  	 if(setup.masterLevel==254) setup.masterLevel=255;
		  	  LightSetup.level1=setup.masterLevel;
		  	  LightSetup.level2=setup.masterLevel;		  	 
		  	  LightSetup.groupSeekBar.setProgress(LightSetup.level1);
		  	  LightSetup.seekAddress2.setProgress(LightSetup.level2);
		  	  byte data[]=new byte[4];data[0]=(byte)LightSetup.level1;data[1]=(byte)LightSetup.level2;data[2]=0;data[3]=0;
		  	  MainActivity.bleInterface.bleService.writeHChar(data);
		  	 }
	setup.seekBroadcast.setProgress(setup.masterLevel);
   }
}
