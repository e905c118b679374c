/*
 * Adds the lamp selected in the found list (selectedIndex, with 0xFF meaning none) to group 0,
 * then leaves selection mode. If the lamp is not already listed, it is appended to group0Lamps,
 * counted, and stored in the first free "!" slot of lampStates. It is then sent a command
 * followed, after a pause, by an address command. In every case the found list entry is restored
 * from lampNames, the selection is cleared, the four group labels turn white, and the menu swaps
 * its set-group items for the search and test items.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

import java.util.Arrays;

class MemoLampClickListener implements View.OnClickListener {

	final LightGroupConfigurator configurator;

	MemoLampClickListener(LightGroupConfigurator configurator) {
		this.configurator = configurator;
	}

	@Override
	public void onClick(View v) {
		// With no lamp selected (0xFF stored as a byte) the click does nothing.
		if (LightGroupConfigurator.selectedIndex != (byte) 0xFF) {
			// An empty group may hold only the placeholder added when the search ended, so the
			// adapter is cleared before the first real entry goes in.
			if (LightGroupConfigurator.group0Count == 0) {
				LightGroupConfigurator.group0Adapter.clear();
			}
			boolean freeSlot = true;
			// Checks the first group0Count items against the label followed by the selected
			// number. A match means the lamp is already in group 0, and nothing is added or sent.
			for (byte i = 0; i < LightGroupConfigurator.group0Count; i++) {
				if (((String) LightGroupConfigurator.group0Adapter.getItem(i))
						.matches(configurator.getString(R.string.text_lamp_group_on_address) + LightGroupConfigurator.selectedIndex)) {
					freeSlot = false;
					break;
				}
			}
			if (freeSlot) {
				LightGroupConfigurator.group0Lamps.add(configurator.getString(R.string.text_lamp_group_on_address) + LightGroupConfigurator.selectedIndex);
				LightGroupConfigurator.group0Count++;
				// The lamp takes the first free slot, so a slot freed by a removal is used again and no
				// listed lamp is overwritten.
				LightGroupConfigurator.lampStates[Arrays.asList(LightGroupConfigurator.lampStates).indexOf("!")] = String.valueOf(LightGroupConfigurator.selectedIndex);
				LightGroupConfigurator.group0Adapter.notifyDataSetChanged();
				configurator.sendLampCommand(
						BitUtils.shiftAndSetLowBit(LightGroupConfigurator.selectedIndex.byteValue()),
						(byte) 0x60,
						(byte) 0, (byte) 0);
				configurator.pause(320);
				configurator.sendAddressCommand(0xA1, (byte) 0x00, (byte) 0x00, (byte) 0x00);
				Toast.makeText(configurator, configurator.getString(R.string.toast_memo_lamp_into_group_zero) + LightGroupConfigurator.selectedIndex, Toast.LENGTH_SHORT).show();
			}
			// Rewrites the found list entry at selectedIndex from lampNames at the same index,
			// which holds an address string or "!".
			LightGroupConfigurator.foundLamps.set(LightGroupConfigurator.selectedIndex.byteValue(), LightGroupConfigurator.lampNames[LightGroupConfigurator.selectedIndex.byteValue()]);
			LightGroupConfigurator.foundAdapter.notifyDataSetChanged();
			// Resetting to 0xFF turns further clicks into no-ops until a lamp is selected again.
			LightGroupConfigurator.selectedIndex = (byte) 0xFF;
			configurator.groupLampText0.setTextColor(Color.parseColor("#FFFFFF"));
			configurator.groupLampText1.setTextColor(Color.parseColor("#FFFFFF"));
			configurator.groupLampText2.setTextColor(Color.parseColor("#FFFFFF"));
			configurator.groupLampText3.setTextColor(Color.parseColor("#FFFFFF"));
			// Leaves selection mode: the set-group and abort items are hidden and the search, test
			// and clear items are shown.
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
	}
}
