/*
 * Long-click handler for the group 3 list of LightGroupConfigurator. It parses the address from
 * the row and sends the remove commands. It then rebuilds group3Lamps from the static lampExtras
 * table and decrements group3Count. Counter, table and list are all static on
 * LightGroupConfigurator and must stay consistent with one another.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

// Rimuove la lampada dal gruppo 3 con un clic lungo
class ClearGroup3LongClickListener implements AdapterView.OnItemLongClickListener {
    private final LightGroupConfigurator configurator;

    ClearGroup3LongClickListener(LightGroupConfigurator configurator) {
        this.configurator = configurator;
    }

    /**
     * Always returns true so the long click is consumed, also when nothing is removed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
        // The row needs at least one digit; with none, parseInt throws NumberFormatException.
        String selected = (String) l.getItemAtPosition(position);
        // With a count of zero or less nothing is sent and the list stays as it is.
        if (LightGroupConfigurator.group3Count <= (byte) 0) {
            return true;
        }
        // All digits in the item are joined, so text ending in "12" gives 12; values over 127 wrap
        // in the byte cast.
        byte value = (byte) Integer.parseInt(selected.replaceAll("\\D+", ""));
        // Sends 115 where the group 2 listener sends 114; the pause and the address command 161
        // are the same in both.
        configurator.sendLampCommand(BitUtils.shiftAndSetLowBit(value), 115, 0, 0);
        configurator.pause(320);
        configurator.sendAddressCommand(161, 0, 0, 0);
        // Despite its name, true means at least one address remains in the list.
        boolean emptyListFlag = false;
        // Emptied first so that only the slots the loop adds back are shown.
        LightGroupConfigurator.group3Adapter.clear();
        // Slots equal to the address are marked "!" and the list is rebuilt from the rest; all 66
        // slots must be non-null.
        for (byte i = (byte) 0; i < (byte) 66; i = (byte) (i + 1)) {
            // Compared as signed decimal text: an address of 200 becomes -56 and matches only a
            // slot holding "-56".
            if (String.valueOf(value).equals(LightGroupConfigurator.lampExtras[i])) {
                LightGroupConfigurator.lampExtras[i] = "!";
            }
            // Only a slot of exactly "!" is skipped, so an address removed once never comes back
            // on later rebuilds.
            if (!LightGroupConfigurator.lampExtras[i].matches("!")) {
                // Label plus address is the form that the digit parsing above expects.
                LightGroupConfigurator.group3Lamps.add(configurator.getString(R.string.text_lamp_group_on_address) + LightGroupConfigurator.lampExtras[i]);
                emptyListFlag = true;
            }
        }
        // If no slot remains, the empty-list text is shown instead.
        if (!emptyListFlag) {
            LightGroupConfigurator.group3Lamps.add(configurator.getString(R.string.text_list_lamp_group_empty));
        }
        // The count drops by one even when several slots matched.
        LightGroupConfigurator.group3Count = (byte) (LightGroupConfigurator.group3Count - 1);
        LightGroupConfigurator.group3Adapter.notifyDataSetChanged();
        // The address in the toast and the log is the signed byte value that was sent.
        Toast.makeText(configurator, configurator.getString(R.string.toast_clear_lamp_into_group_three) + value, Toast.LENGTH_SHORT).show();
        LogFile.log(getClass().getSimpleName(), "Clear Lamp " + value + " from Group 3");
        return true;
    }
}
