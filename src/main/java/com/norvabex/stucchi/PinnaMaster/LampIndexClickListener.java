/*
 * Steps one lamp slot, chosen by selectedAddress2 (0 to 3), to its next address, persists it in
 * ConfigFiles, and loads the level saved for that address into the matching slider.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class LampIndexClickListener implements View.OnClickListener
   {
     final LightSetup setup;
     
              
     LampIndexClickListener(LightSetup paramLightSetup)
     {
       setup = paramLightSetup;
     }

     public void onClick(View view)
       {
	       	// A selectedAddress2 outside 0 to 3 matches no case and changes nothing.
	       	switch(setup.selectedAddress2)
	    	{
	    	case 0:
	 		   setup.lamp1Address++;
	    	   // Masking with 0x3f wraps the address into 0..63, so 63 steps to 0; this keeps the
	    	   // value a valid index into lampLevels.
	    	   setup.lamp1Address&=0x3f;
	    	   ConfigFiles.setValue("Lamp_1",setup.lamp1Address+"");
	    	   // The label shows the value read back from ConfigFiles, not the int just computed.
	    	   setup.textAddrA.setText(ConfigFiles.getValue("Lamp_1"));
	    	   setup.savedLevel1=LightSetup.lampLevels[setup.lamp1Address];
	    	   LightSetup.groupSeekBar.setProgress(setup.savedLevel1);
	    	   // Resetting pending1 to 0 undoes the 20 that moves of the first slider set.
	    	   setup.pending1=0;
	    	   break;
	    	case 1:
	 		   setup.lamp2Address++;
	    	   setup.lamp2Address&=0x3f;
	    	   ConfigFiles.setValue("Lamp_2",setup.lamp2Address+"");
	    	   setup.textAddrB.setText(ConfigFiles.getValue("Lamp_2"));
	    	   setup.savedLevel2=LightSetup.lampLevels[setup.lamp2Address];
	    	   LightSetup.seekAddress2.setProgress(setup.savedLevel2);
	    	   setup.pending2=0;
	    	   break;
	    	case 2:
	 		   setup.lamp3Address++;
	    	   setup.lamp3Address&=0x3f;
	    	   ConfigFiles.setValue("Lamp_3",setup.lamp3Address+"");
	    	   setup.textAddrC.setText(ConfigFiles.getValue("Lamp_3"));
	    	   setup.savedLevel3=LightSetup.lampLevels[setup.lamp3Address];
	    	   setup.seekAddress3.setProgress(setup.savedLevel3);
	    	   setup.pending3=0;
	    	   break;
	    	case 3:
	 		   setup.lamp4Address++;
	    	   setup.lamp4Address&=0x3f;
	    	   ConfigFiles.setValue("Lamp_4",setup.lamp4Address+"");
	    	   setup.textAddrD.setText(ConfigFiles.getValue("Lamp_4"));
	    	   setup.savedLevel4=LightSetup.lampLevels[setup.lamp4Address];
	    	   setup.seekAddress4.setProgress(setup.savedLevel4);
	    	   setup.pending4=0;
	    	   break;
	    	}
	    	
	    	}
 }
