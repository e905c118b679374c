/*
 * Adds the lamp selected in LightGroupConfigurator to group 1 when this label is clicked, then
 * ends the selection. It shares static state with the other group listeners: selectedIndex,
 * group1Count, the group list and adapter, lampGroups and foundLamps. A lamp not yet listed is
 * added and sent group code 97, then address command 161 after a pause; in every case the labels
 * and menu are reset.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

import java.util.Arrays;

/**
 * Assegna la lampada selezionata a un gruppo.
 */
class GroupTextClickListener1 implements View.OnClickListener {
    private final LightGroupConfigurator configurator;

    GroupTextClickListener1(LightGroupConfigurator configurator) {
        this.configurator = configurator;
    }

    @Override
    public void onClick(View view) {
        // selectedIndex is a Byte and -1 means no lamp is selected, so the click then does
        // nothing.
        if (LightGroupConfigurator.selectedIndex.byteValue() != -1) {
            // With no lamp counted yet, the adapter is emptied before the first entry is added.
            if (LightGroupConfigurator.group1Count == 0) {
                LightGroupConfigurator.group1Adapter.clear();
            }
            boolean found = false;
            for (byte n = (byte) 0; n < LightGroupConfigurator.group1Count; n = (byte) (n + 1)) {
                // matches needs the whole item to equal the prefix plus the index, so with index 1
                // an item ending in 12 is not counted as found.
                if (((String) LightGroupConfigurator.group1Adapter.getItem(n)).matches(String.valueOf(configurator.getString(R.string.text_lamp_group_on_address)) + LightGroupConfigurator.selectedIndex)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // The entry is the address prefix string followed by the index, the same text the
                // loop above compares.
                LightGroupConfigurator.group1Lamps.add(configurator.getString(R.string.text_lamp_group_on_address) + LightGroupConfigurator.selectedIndex);
                // The lamp takes the first free slot, so a slot freed by a removal is used again and
                // no listed lamp is overwritten.
                LightGroupConfigurator.group1Count = (byte) (LightGroupConfigurator.group1Count + 1);
                // If no element equals "!", indexOf returns -1 and this store throws
                // ArrayIndexOutOfBoundsException.
                LightGroupConfigurator.lampGroups[Arrays.asList(LightGroupConfigurator.lampGroups).indexOf("!")] = String.valueOf(LightGroupConfigurator.selectedIndex);
                LightGroupConfigurator.group1Adapter.notifyDataSetChanged();
                // Group code 97 is sent first, and pause(320) spaces it from address command 161.
                configurator.sendLampCommand(BitUtils.shiftAndSetLowBit(LightGroupConfigurator.selectedIndex.byteValue()), 97, 0, 0);
                configurator.pause(320);
                configurator.sendAddressCommand(161, 0, 0, 0);
                Toast.makeText(configurator, configurator.getString(R.string.toast_memo_lamp_into_group_one) + LightGroupConfigurator.selectedIndex, Toast.LENGTH_SHORT).show();
            }
            // This runs even for a lamp already in the group: the foundLamps entry at this index
            // is set back to its lampNames text.
            LightGroupConfigurator.foundLamps.set(LightGroupConfigurator.selectedIndex.byteValue(), LightGroupConfigurator.lampNames[LightGroupConfigurator.selectedIndex.byteValue()]);
            LightGroupConfigurator.foundAdapter.notifyDataSetChanged();
            // Clearing the selection makes further clicks do nothing until a new lamp is picked.
            LightGroupConfigurator.selectedIndex = (byte) -1;
            configurator.groupLampText0.setTextColor(Color.parseColor("#FFFFFF"));
            configurator.groupLampText1.setTextColor(Color.parseColor("#FFFFFF"));
            configurator.groupLampText2.setTextColor(Color.parseColor("#FFFFFF"));
            configurator.groupLampText3.setTextColor(Color.parseColor("#FFFFFF"));
            // The set-group and abort items are hidden, and the search, test and clear items are
            // shown again.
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
