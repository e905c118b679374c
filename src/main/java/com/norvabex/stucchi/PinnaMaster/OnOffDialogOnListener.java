/*
 * Handles the on button of the lamp test dialog. In mode 15 it shows an ON toast and sends level
 * 255 for address+1, so address 3 goes out as 4. It then reopens the on/off dialog with an ON
 * message. Other modes do nothing.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

class OnOffDialogOnListener implements DialogInterface.OnClickListener {
	
	private final int address, mode;
	final LightController controller;
    
	
	OnOffDialogOnListener(LightController lightController, int type, int address) {
	  this.controller = lightController;
	  this.address=address;
	  this.mode=type;
	}
	
	
	
    @Override
    public void onClick(DialogInterface dialog, int buttonIndex) {
		switch(mode){
		
		case 15:
			Toast.makeText(controller, controller.getString(R.string.lamp_light) + " "+ address + " ON", Toast.LENGTH_SHORT).show();
			controller.sendLampLevel((byte) (address+1), 255);
			controller.showOnOffDialog( controller.getString(R.string.lamp_test),controller.getString(R.string.lamp_test_address) + " "+ address + " ON", address, 15);
			break;
		}
	}

}
