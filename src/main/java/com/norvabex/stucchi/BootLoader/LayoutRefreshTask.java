/*
 * Places the progress bar 30 pixels above the download button's top and sets its width to
 * DisplayUtils.screenWidth minus 140. It then makes the progress bar, both buttons, the password
 * field and the four labels visible.
 */
package com.norvabex.stucchi.BootLoader;

import android.view.View;
import android.view.ViewGroup;

import com.norvabex.stucchi.PinnaMaster.DisplayUtils;

class LayoutRefreshTask implements Runnable {

	final BootLoader owner;

	LayoutRefreshTask(BootLoader pk) {
		owner = pk;
	}
	public void run() {
		owner.progressBar.setTop(BootLoader.downloadButton.getTop() - 30);
		ViewGroup.LayoutParams params = owner.progressBar.getLayoutParams();
		params.width = (int) (DisplayUtils.screenWidth - 140.0F);
		owner.progressBar.setLayoutParams(params);
		owner.progressBar.setVisibility(View.VISIBLE);
		BootLoader.downloadButton.setVisibility(View.VISIBLE);
		BootLoader.connectButton.setVisibility(View.VISIBLE);
		owner.statusLabel.setVisibility(View.VISIBLE);
		owner.passwordLabel2.setVisibility(View.VISIBLE);
		owner.progressLabel.setVisibility(View.VISIBLE);
		owner.fileInfoLabel.setVisibility(View.VISIBLE);
		BootLoader.passwordEditText.setVisibility(View.VISIBLE);
	}
}
