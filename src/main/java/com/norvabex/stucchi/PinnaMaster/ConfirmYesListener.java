/*
 * Carries out a confirmed action on the shared LightController, chosen by the mode given at
 * construction. Mode 0 either marks a lamp as the active one or resumes a search from its address.
 * Mode 1 sends a three-command sequence for the address and rebuilds the lamp list. Modes 2 and 3
 * switch the menu to its search layout and start or resume the search worker with searchState 30
 * or 32. Any other mode does nothing.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;
import android.view.View;

import com.norvabex.stucchi.Pinnamaster1.R;

class ConfirmYesListener implements DialogInterface.OnClickListener {
	
	/**
	 * address indexes both lampItems and lampLabels, so it must be a valid position in each.
	 */
	private final int mode, address;
	final LightController controller;
    
	ConfirmYesListener(LightController lightController, int type,  int address) {
	  this.controller = lightController;
	  this.mode=type;
	  this.address=address;
	}
	
   @Override
   public void onClick(DialogInterface dialog, int which) {


		 switch(mode){
			
		case 0:
			// A selectedAddress of -1 means no lamp is marked yet; InfoDialogOkListener puts it
			// back to -1 whenever it rebuilds the list.
			if (controller.selectedAddress == -1){ // mark active lamp
				controller.lampItems.set(address, "<*> " + controller.lampItems.get(address));
 			
				controller.selectedAddress=(byte) address;
				controller.lampAdapter.notifyDataSetChanged();
               	// The cast binds to address before the addition, so the sum is an int: address 5
               	// gives lampsFound 6, the same one-higher value the on/off listeners pass to
               	// sendLampLevel.
               	controller.lampsFound = (byte) address + 1;
               	controller.sendLampLevel((byte) controller.lampsFound, 255);
			}	
			else {
	        	// With a lamp already marked, the search resumes: state 20 and the previous
	        	// address are stored before the worker is started or unpaused.
	        	LightController.searchState=20;
	        	controller.searchProgress.setVisibility(View.VISIBLE);
	        	controller.previousAddress = (byte) address;
	        	// start() is tried only when BusLock is not paused; any exception it throws is
	        	// swallowed, and unpause() runs either way.
	        	if(!BusLock.isPaused()){
		        	try  
            	 	{ 
	      				controller.searchThread.start();
            	 	}catch (Exception e) { 
				}}
	        	BusLock.unpause();	
			}
			break;
		case 1:
        	
			// The three commands go out with a 100 ms sleep between them, and the sleeps hold the
			// thread that handles the click.
			controller.sendOnOffCommand(BitUtils.shiftAndSetLowBit(address),0x20,0,0);
			try {
				Thread.sleep(100);
			} catch (Exception e1) {
				
			}
                    
			controller.sendOnOffCommand(0xA3,0xFF,0,0);
			try {
				Thread.sleep(100);
			} catch (Exception e1) {
				
			}
	        
			controller.sendOnOffCommand(BitUtils.shiftAndSetLowBit(address),0x80,0,0);
			
			// The "!" label makes the loop below leave this address out of the rebuilt list.
			controller.lampLabels[address] = "!";
				   
			controller.lampAdapter.clear();
			
				 
 			// The labeled break works as a continue; matches("!") is true only for a label that is
 			// exactly "!". Other addresses are listed with their label appended to the lamp text.
 			for (byte a = 0; a < 64; a++) { // set list with only addressed lamp
				
				from_while_display: {
			
					if (controller.lampLabels[a].matches("!"))
						break from_while_display;
		
					controller.lampItems.add(controller.getString(R.string.text_lamp_on_address) + controller.lampLabels[a]);
				}
 			}
			
			controller.lampAdapter.notifyDataSetChanged();
				
			break;

		case 2:
				
			// Cases 2 and 3 show the stop, clear, property, localize and fade-time items and hide
			// the other search, address, erase and group items.
			controller.menu.findItem(R.id.menu_stop_search_lamp).setVisible(true);
			controller.menu.findItem(R.id.menu_search_lamp).setVisible(false);
			controller.menu.findItem(R.id.menu_search_Unaddressed_lamp).setVisible(false);
			controller.menu.findItem(R.id.menu_addr_modify).setVisible(false);
			controller.menu.findItem(R.id.menu_clear_lamp).setVisible(true);
			controller.menu.findItem(R.id.menu_clear_all_lamp).setVisible(false);
			controller.menu.findItem(R.id.menu_erase_lamp_bus).setVisible(false);
			controller.menu.findItem(R.id.menu_group_configurator).setVisible(false);
			controller.menu.findItem(R.id.menu_lamp_property).setVisible(true);
			controller.menu.findItem(R.id.menu_lamp_automatic_localize).setVisible(true);
			controller.menu.findItem(R.id.menu_lamp_set_fade_time).setVisible(true);
				
        	if(!BusLock.isPaused()){
            	try  
            	 {
      				controller.searchThread.start();
            	 }catch (Exception e) { 
				}}
        	BusLock.unpause();		
			
			LightController.searchState=30;
				
			break;		
		case 3:
				
			controller.menu.findItem(R.id.menu_stop_search_lamp).setVisible(true);
			controller.menu.findItem(R.id.menu_search_lamp).setVisible(false);
			controller.menu.findItem(R.id.menu_search_Unaddressed_lamp).setVisible(false);
			controller.menu.findItem(R.id.menu_addr_modify).setVisible(false);
			controller.menu.findItem(R.id.menu_clear_lamp).setVisible(true);
			controller.menu.findItem(R.id.menu_clear_all_lamp).setVisible(false);
			controller.menu.findItem(R.id.menu_erase_lamp_bus).setVisible(false);
			controller.menu.findItem(R.id.menu_group_configurator).setVisible(false);
			controller.menu.findItem(R.id.menu_lamp_property).setVisible(true);
			controller.menu.findItem(R.id.menu_lamp_automatic_localize).setVisible(true);
			controller.menu.findItem(R.id.menu_lamp_set_fade_time).setVisible(true);
				
        	if(!BusLock.isPaused()){
            	try {
      				controller.searchThread.start();
            	} catch (Exception e) { 
				}}
        	BusLock.unpause();		
			// The bar becomes determinate with max 63, one step for each address 0 to 63.
			controller.searchBar.setIndeterminate(false);
			controller.searchBar.setMax(63);
			controller.searchBar.setVisibility(View.VISIBLE);
			
			LightController.searchState=32;
				
			break;		
		
		
		}
				
	} // end Yes listener

}
