/*
 * Ends a firmware download: it closes the Bluetooth links and tells the user through a toast and
 * an info dialog. BootLoaderStateHandler posts it 1.5 s after its final step and then returns to
 * idle.
 */
package com.norvabex.stucchi.BootLoader;

import android.widget.Toast;

import com.norvabex.stucchi.PinnaMaster.MainActivity;
import com.norvabex.stucchi.Pinnamaster1.R;

class BootLoaderFinishRunnable implements Runnable
{
	final BootLoaderStateHandler owner;

	BootLoaderFinishRunnable(final BootLoaderStateHandler handler)
	{
		super();
		owner = handler;
	}

	public void run()
	{
		try {
			// MainActivity's link is always disconnected, but the bootloader's own link only when
			// it holds a device. Any exception is dropped so that the messages and the
			// connect-button reset still run.
			MainActivity.bleInterface.bleService.disconnect();
			if (BootLoaderDirect.bleInterface.bluetoothDevice != null) {
				BootLoaderDirect.bleInterface.bleService.disconnect();
			}
		}
		catch (Exception e) {
		}
		Toast.makeText(owner.owner,
				R.string.popup_bootloader_end_download, Toast.LENGTH_LONG)
				.show();
		owner.owner.showInfoDialog(owner.owner.getResources().getString(
				R.string.popup_bootloader_end_download));
		BootLoaderDirect.connectButton.setText(owner.owner.getString(R.string.push_connecting));
	}
}
