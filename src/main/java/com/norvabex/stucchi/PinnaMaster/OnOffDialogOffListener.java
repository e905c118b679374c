/*
 * Handles the off button by sending level 0 for address+1; unlike the neutral listener it checks
 * no mode and does not reopen the dialog.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;

class OnOffDialogOffListener implements DialogInterface.OnClickListener {
	
	private final int address;
	final LightController controller;
    
	
	OnOffDialogOffListener(LightController lightController, int address) {
	  this.controller = lightController;
	  this.address=address;
	}
	
	
	
    @Override
    public void onClick(DialogInterface dialog, int buttonIndex) {
		controller.sendLampLevel((byte) (address+1), (byte) 0);
	}

}
