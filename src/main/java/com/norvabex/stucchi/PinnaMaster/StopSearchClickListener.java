/*
 * Dialog click handler that stops a running lamp search when created with mode 0, while other
 * modes do nothing. It sets searchStep to 63 and pauses BusLock, as the search handler does when
 * its scan completes. It then hides the stop item, shows the search, test and clear menu items
 * again, and hides the progress bar.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;
import android.view.View;

import com.norvabex.stucchi.Pinnamaster1.R;

class StopSearchClickListener implements DialogInterface.OnClickListener {
	final LightGroupConfigurator configurator;
	private final int mode;

	StopSearchClickListener(LightGroupConfigurator configurator, int mode) {
		this.configurator = configurator;
		this.mode = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (mode) {
			case 0:
				// 63 is also the value the search handler leaves in searchStep at the end of a
				// scan.
				LightGroupConfigurator.searchStep = (byte) 63;
				BusLock.pause();
				configurator.menu.findItem(R.id.menu_stop_search_lamp).setVisible(false);
				configurator.menu.findItem(R.id.search_lamp_group).setVisible(true);
				configurator.menu.findItem(R.id.test_lamp_group_0).setVisible(true);
				configurator.menu.findItem(R.id.test_lamp_group_1).setVisible(true);
				configurator.menu.findItem(R.id.test_lamp_group_2).setVisible(true);
				configurator.menu.findItem(R.id.test_lamp_group_3).setVisible(true);
				configurator.menu.findItem(R.id.menu_clear_lamp_into_group).setVisible(true);
				LightGroupConfigurator.searchProgressBar.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
		}
	}
}
