/*
 * Long-press handler for the group 1 list that works like the group 0 one, but with lampGroups as
 * its slot table and 0x71 as the command byte. It sends the command to the lamp number parsed from
 * the pressed item, pauses, and sends the follow-up address command. It then marks matching slots
 * "!", refills group1Lamps from the remaining slots and decrements group1Count. The list is not
 * scrolled afterwards.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

class ClearGroup1LongClickListener implements AdapterView.OnItemLongClickListener {
	final LightGroupConfigurator configurator;

	ClearGroup1LongClickListener(LightGroupConfigurator configurator) {
		this.configurator = configurator;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		byte address;
		byte slot;

		String selectedItem = (String) arg0.getItemAtPosition(index);
		// An empty group 1 leaves everything untouched while still consuming the long press.
		if (LightGroupConfigurator.group1Count > 0) {
			// Non-digit runs are removed before parsing, so text whose only digit is 7 yields
			// address 7.
			address = (byte) Integer.parseInt(selectedItem.replaceAll("\\D+", ""));
			configurator.sendLampCommand(BitUtils.shiftAndSetLowBit(address),
					(byte) 0x71,
					(byte) 0x00,
					(byte) 0x00);
			// Attende un tempo prima di inviare il comando successivo
			configurator.pause(320);
			configurator.sendAddressCommand(0xA1, (byte) 0x00, (byte) 0x00, (byte) 0x00);

			LightGroupConfigurator.group1Adapter.clear();
			boolean emptyGroup = true;
			for (slot = 0; slot < 66; slot++) {
				if (String.valueOf(address).equals(LightGroupConfigurator.lampGroups[slot])) {
					LightGroupConfigurator.lampGroups[slot] = "!";
				}
				// Slots already marked "!" are skipped, and the scan covers all 66 slots whatever
				// group1Count says.
				if (!LightGroupConfigurator.lampGroups[slot].matches("!")) {
					LightGroupConfigurator.group1Lamps.add(configurator.getString(R.string.text_lamp_group_on_address) + LightGroupConfigurator.lampGroups[slot]);
					emptyGroup = false;
				}
			}
			// The placeholder stands in for an otherwise empty list.
			if (emptyGroup) {
				LightGroupConfigurator.group1Lamps.add(configurator.getString(R.string.text_list_lamp_group_empty));
			}
			LightGroupConfigurator.group1Count = (byte) (LightGroupConfigurator.group1Count - 1);
			LightGroupConfigurator.group1Adapter.notifyDataSetChanged();
			Toast.makeText(configurator, configurator.getString(R.string.toast_clear_lamp_into_group_one) + address, Toast.LENGTH_SHORT).show();
			LogFile.log(this.getClass().getSimpleName(), "Clear Lamp " + address + " from Group 1");
		}
		return true;
	}
}
