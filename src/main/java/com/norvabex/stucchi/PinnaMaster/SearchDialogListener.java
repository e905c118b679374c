/*
 * Handles a dialog button press, choosing the action by the type given at construction: type 1
 * rebuilds the 64 entry lamp list, type 3 restores the search menu items, and any other type does
 * nothing.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;

import com.norvabex.stucchi.Pinnamaster1.R;

class SearchDialogListener implements android.content.DialogInterface.OnClickListener 
	{
	final LightProperty property;		
	private final int type;

	SearchDialogListener(LightProperty property, int type)
     {
       this.property = property;
       this.type = type;
     }
	public void onClick(DialogInterface dialog, int which) 
	   {
	    switch(type)
			{
			case 1:
				// Rebuild the lamp list
				LightProperty.adapter.clear();			      	  			     
				for(byte i=0;i<64;i++)
      				{
 	   				 // matches needs a whole string match and reads its argument as a regular
 	   				 // expression; an entry marked "!" by the address scan, or equal to the empty
 	   				 // list text, is listed as free.
 	   				 if((LightProperty.lampAddresses[i].matches("!") || LightProperty.lampAddresses[i].matches(property.getString(R.string.text_list_lamp_empty))))
 	     				 property.foundLampList.add(i+" Free");
 	   				 else property.foundLampList.add(property.getString(R.string.text_lamp_on_address)+i);
      				}
		     	LightProperty.adapter.notifyDataSetChanged();
				break;
			case 3:
                // These are the same three menu settings the scan end path in TimerEventHandler
                // applies.
                property.optionsMenu.findItem(R.id.menu_search_lamp).setVisible(true);
                property.optionsMenu.findItem(R.id.menu_stop_search_lamp).setVisible(false);
                property.optionsMenu.findItem(R.id.return_main_page).setVisible(true);
				break;
			}
	   }
	}
