/*
 * Answers the negative button of a confirmation dialog by sending level 0 for the controller's
 * lampsFound value through sendLampLevel, and changes nothing else.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;

class ConfirmNoListener implements DialogInterface.OnClickListener {
	
	
	final LightController controller;
    
	
	ConfirmNoListener(LightController lightController) {
	  this.controller = lightController;
	}
	
    @Override
    public void onClick(DialogInterface d, int buttonIndex) {
		controller.sendLampLevel((byte) controller.lampsFound, (byte) 0);
	}

}
