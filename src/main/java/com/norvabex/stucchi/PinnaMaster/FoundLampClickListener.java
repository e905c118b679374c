/*
 * Keeps at most one lamp selected through LightGroupConfigurator.selectedIndex, where -1 means
 * none. It marks the chosen row in the static foundLamps list and saves its text in lampNames.
 * Selecting switches the menu to the group-assignment items and greys the group labels;
 * deselecting restores both. Every step runs inside a try whose catch is empty, so a failure
 * part-way leaves the earlier changes in place and shows nothing.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.norvabex.stucchi.Pinnamaster1.R;

/**
 * Click handler for the group configurator's lamp list: selects or deselects one lamp for
 * assignment to group 0 to 3.
 */
class FoundLampClickListener implements AdapterView.OnItemClickListener

{
	final LightGroupConfigurator configurator;
	
	
	FoundLampClickListener(LightGroupConfigurator configurator) {
	  this.configurator = configurator;
	}
	
	
	@Override
	public void onItemClick (AdapterView av, View v, int pos, long id)
	{

		// Rows are compared as text with the plain label, so the list items must be Strings.
		String selected = (String)av.getItemAtPosition(pos);
		
		try {
			// Selecting works only when nothing is selected (-1) and the row still reads the plain
			// address label for its position. A row already marked "<*>" never matches.
			if (selected.contentEquals(configurator.getString(R.string.text_lamp_on_address) + pos) && (LightGroupConfigurator.selectedIndex==(byte) -1)) {	
					
				// Name is saved first so the "<*>" marker can be removed when the lamp is
				// deselected.
				LightGroupConfigurator.lampNames[pos] = (String) LightGroupConfigurator.foundLamps.get(pos); // remember name
				// Example: at pos 5 the row label+"5" becomes "<*> "+label+"5"; it no longer
				// equals the plain label, so a second click goes to the else branch.
				LightGroupConfigurator.foundLamps.set(pos,"<*> " + (String) LightGroupConfigurator.foundLamps.get(pos)); // mark selected string
				// The byte holds positions 0 to 127 unchanged; a larger pos wraps and will not
				// compare equal to pos later.
				LightGroupConfigurator.selectedIndex = (byte) pos; 
				
				// While a lamp is selected, only the set-group and abort entries are visible.
				configurator.menu.findItem(R.id.set_lamp_group_0).setVisible(true);
				configurator.menu.findItem(R.id.set_lamp_group_1).setVisible(true);
				configurator.menu.findItem(R.id.set_lamp_group_2).setVisible(true);
				configurator.menu.findItem(R.id.set_lamp_group_3).setVisible(true);
				configurator.menu.findItem(R.id.abort_set_lamp_group).setVisible(true);
				// The remaining entries are hidden; the deselect branch below reverses exactly
				// these eleven settings.
				configurator.menu.findItem(R.id.search_lamp_group).setVisible(false);
				configurator.menu.findItem(R.id.test_lamp_group_0).setVisible(false);
				configurator.menu.findItem(R.id.test_lamp_group_1).setVisible(false);
				configurator.menu.findItem(R.id.test_lamp_group_2).setVisible(false);
				configurator.menu.findItem(R.id.test_lamp_group_3).setVisible(false);
				configurator.menu.findItem(R.id.menu_clear_lamp_into_group).setVisible(false);
	            		
				// Group labels turn grey while a lamp is chosen.
				configurator.groupLampText0.setTextColor(Color.parseColor("#FF636567"));
				configurator.groupLampText1.setTextColor(Color.parseColor("#FF636567"));
				configurator.groupLampText2.setTextColor(Color.parseColor("#FF636567"));
				configurator.groupLampText3.setTextColor(Color.parseColor("#FF636567"));
			}
			else{
				// Clicking the selected row again restores its name and the normal menu. Clicking
				// any other row only resets the label colours.
				if(LightGroupConfigurator.selectedIndex== pos ){
					// Restores the text saved when this row was selected, so lampNames[pos] must
					// have been written by the first branch.
					LightGroupConfigurator.foundLamps.set(pos,LightGroupConfigurator.lampNames[pos]);
					LightGroupConfigurator.selectedIndex = (byte) -1;   // reset selection
					configurator.menu.findItem(R.id.set_lamp_group_0).setVisible(false);
					configurator.menu.findItem(R.id.set_lamp_group_1).setVisible(false);
					configurator.menu.findItem(R.id.set_lamp_group_2).setVisible(false);
					configurator.menu.findItem(R.id.set_lamp_group_3).setVisible(false);
					configurator.menu.findItem(R.id.abort_set_lamp_group).setVisible(false);
					configurator.menu.findItem(R.id.search_lamp_group).setVisible(true);
					configurator.menu.findItem(R.id.test_lamp_group_0).setVisible(true);
					configurator.menu.findItem(R.id.test_lamp_group_1).setVisible(true);
					configurator.menu.findItem(R.id.test_lamp_group_2).setVisible(true);
					configurator.menu.findItem(R.id.test_lamp_group_3).setVisible(true);
					configurator.menu.findItem(R.id.menu_clear_lamp_into_group).setVisible(true);
				}
							
				// Colours go back to white in both else cases, even when a click on another row
				// leaves the selection standing.
				configurator.groupLampText0.setTextColor(Color.WHITE);
				configurator.groupLampText1.setTextColor(Color.WHITE);
				configurator.groupLampText2.setTextColor(Color.WHITE);
				configurator.groupLampText3.setTextColor(Color.WHITE);
			}	
			// Refreshed after either branch, since foundLamps may have changed.
			LightGroupConfigurator.foundAdapter.notifyDataSetChanged();
		}
		catch (Exception e){
		}
	}    
}
