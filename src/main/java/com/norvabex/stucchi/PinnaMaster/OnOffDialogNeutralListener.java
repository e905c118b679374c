/*
 * Handles the neutral button of the lamp test dialog. Only mode 15 acts: it shows an OFF toast and
 * sends level 0 for address+1, so address 3 goes out as 4. It then reopens the on/off dialog with
 * an OFF message so the test can go on.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

class OnOffDialogNeutralListener implements DialogInterface.OnClickListener {
	
	private final int address, mode;
	final LightController controller;
    
	
	OnOffDialogNeutralListener(LightController lightController, int type, int address) {
	  this.controller = lightController;
	  this.address=address;
	  this.mode=type;
	}
	
	
	
    @Override
    public void onClick(DialogInterface dialog, int buttonIndex) {
		switch(mode){
		
		case 15:
			Toast.makeText(controller, controller.getString(R.string.lamp_light) + " "+ address + " OFF", Toast.LENGTH_SHORT).show();
			controller.sendLampLevel((byte) (address+1), (byte) 0);
			controller.showOnOffDialog( controller.getString(R.string.lamp_test),controller.getString(R.string.lamp_test_address) + " "+ address + " OFF", address, 15);
			break;
		}
	}

}
