/*
 * Runs after a finished download: it disconnects the BLE links, then tells the user with a toast
 * and an OK dialog and resets the connect button label.
 */
package com.norvabex.stucchi.BootLoader;

import android.widget.Toast;

import com.norvabex.stucchi.PinnaMaster.MainActivity;
import com.norvabex.stucchi.Pinnamaster1.R;

class DownloadFinishTask implements Runnable {

	final BootLoaderHandler handler;

	DownloadFinishTask(BootLoaderHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {

		// Disconnect failures are swallowed, so the completion messages below still appear.
		try {
			MainActivity.bleInterface.bleService.disconnect();
			// BootLoader's interface is disconnected only if it holds a device.
			if (BootLoader.bleInterface.bluetoothDevice != null) {
				BootLoader.bleInterface.bleService.disconnect();
			}	
		} catch (Exception e) {
		}
		Toast.makeText(handler.loader,R.string.popup_bootloader_end_download,Toast.LENGTH_LONG).show();
		handler.loader.showOkDialog(handler.loader.getResources().getString(R.string.popup_bootloader_end_download));
		BootLoader.connectButton.setText(handler.loader.getString(R.string.push_connecting));
	}

}
