/*
 * Starts LightProperty's search through its own onOptionsItemSelected, so the search takes the
 * same path as a menu tap and needs optionsMenu to exist already.
 */
package com.norvabex.stucchi.PinnaMaster;

import com.norvabex.stucchi.Pinnamaster1.R;

	class PropertyAutoSearchRunnable implements Runnable 
	{
	final LightProperty property;
     
	PropertyAutoSearchRunnable(LightProperty property)
     {
       this.property = property;
     }
	/**
	 * The null check comes first, so matches is never called on null; "!" and the empty-list text
	 * also count as no lamp.
	 */
	@Override
	public void run() 
       {
        // A search is started through the menu handler only when slot 0 holds no recorded lamp.
        if((LightProperty.lampAddresses[0]==null || LightProperty.lampAddresses[0].matches("!"))|| (LightProperty.lampAddresses[0].matches(property.getString(R.string.text_list_lamp_empty))))
			property.onOptionsItemSelected(property.optionsMenu.findItem(R.id.menu_search_lamp));
       }
	}
