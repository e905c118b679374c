/*
 * Handles a long press on the group 0 list by taking the pressed lamp out of group 0. The lamp
 * number is read from the item text and a command is sent to that address, followed after a pause
 * by a second address command. Every lampStates slot holding the number is then marked free with
 * "!", the adapter is cleared and group0Lamps is refilled from the slots still in use. Finally
 * group0Count drops by one, the list scrolls, and a toast and a log line report the address.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

class ClearGroup0LongClickListener implements AdapterView.OnItemLongClickListener {
	final LightGroupConfigurator configurator;

	ClearGroup0LongClickListener(LightGroupConfigurator configurator) {
		this.configurator = configurator;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		byte address;
		byte slot;

		String selectedItem = (String) arg0.getItemAtPosition(index);

		// With group0Count at zero nothing is sent or changed, yet true is still returned, so the
		// long press counts as handled.
		if (LightGroupConfigurator.group0Count > 0) {
			// Every run of non-digits is stripped, so all digits in the item text join into one
			// number: text whose only digits are 12 gives address 12.
			address = (byte) Integer.parseInt(selectedItem.replaceAll("\\D+", ""));
			configurator.sendLampCommand(
					BitUtils.shiftAndSetLowBit(address),
					(byte) 0x70, (byte) 0x00, (byte) 0x00);
			// Attende un tempo prima di inviare il comando successivo
			configurator.pause(320);
			configurator.sendAddressCommand(0xA1, (byte) 0x00, (byte) 0x00, (byte) 0x00);

			LightGroupConfigurator.group0Adapter.clear();
			boolean emptyGroup = true;
			for (slot = 0; slot < 66; ++slot) {
				// All 66 slots are checked, so a number stored in more than one slot is freed in
				// each.
				if (String.valueOf(address).equals(LightGroupConfigurator.lampStates[slot])) {
					LightGroupConfigurator.lampStates[slot] = "!";
				}
				if (!LightGroupConfigurator.lampStates[slot].matches("!")) {
					LightGroupConfigurator.group0Lamps.add(configurator.getString(R.string.text_lamp_group_on_address) + LightGroupConfigurator.lampStates[slot]);
					emptyGroup = false;
				}
			}
			// Keeps the list from showing blank once no slot is in use.
			if (emptyGroup) {
				LightGroupConfigurator.group0Lamps.add(configurator.getString(R.string.text_list_lamp_group_empty));
			}
			LightGroupConfigurator.group0Count = (byte) (LightGroupConfigurator.group0Count - 1);
			LightGroupConfigurator.group0Adapter.notifyDataSetChanged();
			LightGroupConfigurator.groupListView0.smoothScrollToPosition(LightGroupConfigurator.group0Count);
			Toast.makeText(configurator, configurator.getString(R.string.toast_clear_lamp_into_group_zero) + address, Toast.LENGTH_SHORT).show();
			LogFile.log(this.getClass().getSimpleName(), "Clear Lamp " + address + " from Group 0");

		}
		return true;
	}
}
