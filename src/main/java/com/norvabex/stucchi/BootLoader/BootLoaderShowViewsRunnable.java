/*
 * Places the progress bar just above the download button and sizes it to the screen, then makes
 * the button, the bar and the three labels of BootLoaderDirect visible.
 */
package com.norvabex.stucchi.BootLoader;

import android.view.View;
import android.view.ViewGroup;

import com.norvabex.stucchi.PinnaMaster.DisplayUtils;

class BootLoaderShowViewsRunnable implements Runnable
{
	final BootLoaderDirect owner;

	BootLoaderShowViewsRunnable(final BootLoaderDirect direct)
	{
		super();
		owner = direct;
	}

	public void run()
	{
		// The bar's top sits 30 units above the download button's top.
		owner.progressBar.setTop(BootLoaderDirect.downloadButton.getTop() - 30);
		final ViewGroup.LayoutParams layoutparams = owner.progressBar.getLayoutParams();
		// The width is 140 narrower than DisplayUtils.screenWidth, so a width of 1080 gives 940.
		layoutparams.width = (int) (DisplayUtils.screenWidth - 140.0f);
		owner.progressBar.setLayoutParams(layoutparams);
		owner.progressBar.setVisibility(View.VISIBLE);
		BootLoaderDirect.downloadButton.setVisibility(View.VISIBLE);
		owner.statusLabel.setVisibility(View.VISIBLE);
		owner.firmwareInfoLabel.setVisibility(View.VISIBLE);
		owner.downloadProgressLabel.setVisibility(View.VISIBLE);
	}
}
