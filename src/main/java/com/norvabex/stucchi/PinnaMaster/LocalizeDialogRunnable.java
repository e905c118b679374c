/*
 * Opens LightController's start/stop dialog for the localize step. It reads the static
 * localizeStep when it runs, not when it is created, so posting it late shows the newer step.
 */
package com.norvabex.stucchi.PinnaMaster;

import com.norvabex.stucchi.Pinnamaster1.R;

// shows the on/off dialog for the current localize step
class LocalizeDialogRunnable implements Runnable {
	
	final LightController controller;
    
	
	LocalizeDialogRunnable(LightController lightController) {
	  this.controller = lightController;
	}

		@Override
	    public void run() {
			
			// Shown lamp number is localizeStep minus one, e.g. step 5 shows lamp 4. Mode 15 is
			// passed on.
			controller.showStartStopDialog(controller.getString(R.string.str_TestOnOffLightLocalize), controller.getString(R.string.str_TestOnOffLightLocalizeLamp) + " " + (LightController.localizeStep - 1), 0, 15);  
		     
	    }
	}
