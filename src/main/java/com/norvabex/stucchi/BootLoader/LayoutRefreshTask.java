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
		// The hint is placed 30 px above bootButton, which must already be laid out. Before
		// layout, getTop() returns 0.
		owner.hintView.setTop(BootLoader.bootButton.getTop() - 30);
		ViewGroup.LayoutParams params = owner.hintView.getLayoutParams();
		// The width leaves 140 px of the screen width as margin.
		params.width = (int) (DisplayUtils.screenWidth - 140.0F);
		owner.hintView.setLayoutParams(params);
		owner.hintView.setVisibility(View.VISIBLE);
		BootLoader.bootButton.setVisibility(View.VISIBLE);
		BootLoader.connectButton.setVisibility(View.VISIBLE);
		owner.statusView.setVisibility(View.VISIBLE);
		owner.helpView.setVisibility(View.VISIBLE);
		owner.footerView.setVisibility(View.VISIBLE);
		owner.infoView.setVisibility(View.VISIBLE);
		BootLoader.passwordField.setVisibility(View.VISIBLE);
	}
}
