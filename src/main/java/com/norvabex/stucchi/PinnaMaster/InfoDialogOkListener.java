/*
 * Handles the OK button of an information dialog, with the action chosen by the mode given at
 * construction. Modes 1 and 2 clear the adapter and refill lampItems with one entry for each of
 * the 64 addresses. They then reset selectedAddress to -1, so ConfirmYesListener marks the next
 * lamp chosen. Mode 3 restores the full menu after a search. Other modes do nothing.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;

import com.norvabex.stucchi.Pinnamaster1.R;

class InfoDialogOkListener implements DialogInterface.OnClickListener {
	
	private final int mode;
	final LightController controller;
    
	
	InfoDialogOkListener(LightController lightController, int type) {
	  this.controller = lightController;
	  this.mode=type;
	}
	
	
    @Override
    public void onClick(DialogInterface d, int buttonIndex) {
		switch(mode){
			
		case 1:
			// Mode 1 also sets listingMode, and it counts as free both a "!" label and a label
			// equal to the empty-lamp string.
			controller.listingMode = true;
			controller.lampAdapter.clear();
 			for (byte address = 0; address < 64; address++) { 
				
				// lamp empty
				if(controller.lampLabels[address].matches("!") || controller.lampLabels[address].matches(controller.getString(R.string.text_list_lamp_empty))){
 				
					// Address 7 with label "!" becomes "7 Free"; an occupied address shows the
					// lamp text followed by its number, not its label.
					controller.lampItems.add(address + " Free");}
				else // fill in list with descriptions and label
				controller.lampItems.add(controller.getString(R.string.text_lamp_on_address) + address);
 			}
 			controller.selectedAddress=-1;
 			controller.lampAdapter.notifyDataSetChanged();
			
 			
			break;
			
		case 2:
			// Mode 2 treats only "!" as free and, unlike mode 1, also sends level 0 for
			// lampsFound.
			controller.lampAdapter.clear();
 			for (byte address = 0; address < 64; address++) { 
				
				// lamp empty
				if(controller.lampLabels[address].matches("!"))
				controller.lampItems.add(address + " Free");
				else // fill in list with descriptions and label
				controller.lampItems.add(controller.getString(R.string.text_lamp_on_address) +address);
 			}
 			
			controller.selectedAddress=-1;
			controller.sendLampLevel((byte) controller.lampsFound, (byte) 0);
 			controller.lampAdapter.notifyDataSetChanged();
 			
 			break; 	
 		case 3: 
 			
			// re-enable menu
			controller.menu.findItem(R.id.menu_stop_search_lamp).setVisible(false);
    		controller.menu.findItem(R.id.menu_search_lamp).setVisible(true);
			controller.menu.findItem(R.id.menu_search_Unaddressed_lamp).setVisible(true);
			controller.menu.findItem(R.id.menu_addr_modify).setVisible(true);
			controller.menu.findItem(R.id.menu_test_lamp).setVisible(true);
			controller.menu.findItem(R.id.menu_clear_lamp).setVisible(true);
			controller.menu.findItem(R.id.menu_clear_all_lamp).setVisible(true);
			controller.menu.findItem(R.id.menu_erase_lamp_bus).setVisible(true);
			controller.menu.findItem(R.id.menu_group_configurator).setVisible(true);
			controller.menu.findItem(R.id.menu_lamp_property).setVisible(true);
			controller.menu.findItem(R.id.menu_lamp_automatic_localize).setVisible(true);
			controller.menu.findItem(R.id.menu_lamp_set_fade_time).setVisible(true);
			  
 			break;

		}
		
				
	}

}
