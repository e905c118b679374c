/*
 * Dialog button handler for the OFF step of a group test, and only command 15 does anything. It
 * shows a toast naming the group and sends sendByteCommand with the group number plus one and the
 * value 0. It then reopens the choice dialog with the same group and command 15 so the test can go
 * on.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

class LampOffClickListener implements DialogInterface.OnClickListener {
	final LightGroupConfigurator configurator;
	private final int command;
	private final int group;

	LampOffClickListener(LightGroupConfigurator configurator, int command, int group) {
		this.configurator = configurator;
		this.command = command;
		this.group = group;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		byte chardata;
		switch (command) {
			case 15:
				Toast.makeText(configurator,
						configurator.getString(R.string.lamp_light) + " " +
								group + " OFF",
						Toast.LENGTH_SHORT).show();
				// The group number is shifted up by one before sending: group 0 goes out as 1,
				// group 2 as 3.
				chardata = (byte) (group + 1);
				configurator.sendByteCommand(chardata, (byte) 0x00);
				configurator.showChoiceDialog(configurator.getString(R.string.str_LightManagement),
						configurator.getString(R.string.lamp_test_address) + " " +
								configurator.getString(R.string.on_group) + " " +
								group + " OFF", group, 15);
				break;
			default:
				break;
		}
	}
}
