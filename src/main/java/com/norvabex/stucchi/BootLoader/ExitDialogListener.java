/*
 * Dialog button handler that resets BootLoaderDirect's static state to 0 and leaves the screen
 * through onBackPressed, keeping the button label as it is.
 */
package com.norvabex.stucchi.BootLoader;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener 
{

	final BootLoaderDirect activity;

	ExitDialogListener(BootLoaderDirect boot) 
	{
		this.activity = boot;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		BootLoaderDirect.state = 0;
		activity.onBackPressed();

	}

}
