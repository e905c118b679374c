/*
 * Dialog button handler for the ON step of a group test, matching the OFF handler except that it
 * sends 255 instead of 0. Only command 15 acts: it shows a toast, calls sendByteCommand with the
 * group plus one, and shows the choice dialog again for the same group.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

class LampOnClickListener implements DialogInterface.OnClickListener {
	final LightGroupConfigurator configurator;
	private final int command;
	private final int group;

	LampOnClickListener(LightGroupConfigurator configurator, int command, int group) {
		this.configurator = configurator;
		this.command = command;
		this.group = group;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		byte chardata;
		switch (command) {
			case 15:
				Toast.makeText(configurator, configurator.getString(R.string.lamp_light) + " " + group + " ON", Toast.LENGTH_SHORT).show();
				// Group 0 is sent as 1 and group 3 as 4, the same offset the OFF handler uses.
				chardata = (byte) (group + 1);
				configurator.sendByteCommand(chardata, 255);
				configurator.showChoiceDialog(configurator.getString(R.string.str_LightManagement), configurator.getString(R.string.lamp_test_address) + " " + configurator.getString(R.string.on_group) + " " + group + " ON", group, 15);
				break;
			default:
				break;
		}
	}
}
