/*
 * Long-click handler for the group 2 list of LightGroupConfigurator. It reads the lamp address
 * from the clicked row and sends the remove commands through the configurator. It then rebuilds
 * the list from the static lampAddresses table and lowers group2Count. All the state it changes is
 * static on LightGroupConfigurator, so the counter, the table and the list must stay in step.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

// Rimuove la lampada dal gruppo 2 con un clic lungo
class ClearGroup2LongClickListener implements AdapterView.OnItemLongClickListener {
    private final LightGroupConfigurator configurator;

    ClearGroup2LongClickListener(LightGroupConfigurator configurator) {
        this.configurator = configurator;
    }

    /**
     * Always returns true so the long click is consumed, also when nothing is removed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
        // The row must contain at least one digit; otherwise parseInt throws
        // NumberFormatException.
        String selected = (String) l.getItemAtPosition(position);
        // With a count of zero or less nothing is sent and the list stays as it is.
        if (LightGroupConfigurator.group2Count <= (byte) 0) {
            return true;
        }
        // All digits in the item are joined, so text ending in "12" gives 12; values over 127 wrap
        // in the byte cast.
        byte value = (byte) Integer.parseInt(selected.replaceAll("\\D+", ""));
        // The group 2 listener sends 114 here where the group 3 listener sends 115; the rest of
        // the sequence is the same.
        configurator.sendLampCommand(BitUtils.shiftAndSetLowBit(value), 114, 0, 0);
        // Puts a pause of 320 between the lamp command and the address command that follows.
        configurator.pause(320);
        configurator.sendAddressCommand(161, 0, 0, 0);
        // true means at least one address is still listed, despite the name.
        boolean emptyListFlag = false;
        // The list is emptied first; the loop then adds back every slot not marked "!".
        LightGroupConfigurator.group2Adapter.clear();
        // Slots equal to the address are marked "!" and the list is rebuilt from the rest; all 66
        // slots must be non-null.
        for (byte i = (byte) 0; i < (byte) 66; i = (byte) (i + 1)) {
            // The byte is compared as signed decimal text, e.g. a row reading 156 becomes -100 and
            // matches only a slot holding "-100".
            if (String.valueOf(value).equals(LightGroupConfigurator.lampAddresses[i])) {
                LightGroupConfigurator.lampAddresses[i] = "!";
            }
            // matches("!") is true only for exactly "!", so slots removed earlier stay hidden on
            // every later rebuild.
            if (!LightGroupConfigurator.lampAddresses[i].matches("!")) {
                // Rows get the label followed by the address, the same form that the digit parsing
                // above reads back.
                LightGroupConfigurator.group2Lamps.add(configurator.getString(R.string.text_lamp_group_on_address) + LightGroupConfigurator.lampAddresses[i]);
                emptyListFlag = true;
            }
        }
        // If no slot remains, the empty-list text is shown instead.
        if (!emptyListFlag) {
            LightGroupConfigurator.group2Lamps.add(configurator.getString(R.string.text_list_lamp_group_empty));
        }
        // The count drops by one even when several slots matched.
        LightGroupConfigurator.group2Count = (byte) (LightGroupConfigurator.group2Count - 1);
        LightGroupConfigurator.group2Adapter.notifyDataSetChanged();
        // The toast and the log show the address as the signed byte that was sent.
        Toast.makeText(configurator, configurator.getString(R.string.toast_clear_lamp_into_group_two) + value, Toast.LENGTH_SHORT).show();
        LogFile.log(getClass().getSimpleName(), "Clear Lamp " + value + " from Group 2");
        return true;
    }
}
