/*
 * Dialog click listener that takes no action, whichever button is pressed.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final LightGroupConfigurator configurator;

	NoOpClickListener(LightGroupConfigurator configurator) {
		this.configurator = configurator;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}
