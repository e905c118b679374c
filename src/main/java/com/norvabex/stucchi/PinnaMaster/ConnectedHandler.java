/*
 * Runs on the UI thread after a GATT connect broadcast and picks the next step by posting a
 * delayed task. It sets screen state 20, then looks up the channel count of the connected device.
 * With zero channels it takes the password path: either the set-flag or factory-reset writers, or
 * the password frame for normal or bootloader mode. With any other count it starts the regular
 * connection. Each branch cancels and clears the activity handler it is about to reuse, so that
 * callbacks left from an earlier connection don't fire.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;
import android.widget.Toast;

import com.norvabex.stucchi.BootLoader.BootLoader;
import com.norvabex.stucchi.Pinnamaster1.R;

class ConnectedHandler implements Runnable {
	final GattEventReceiver receiver;
	ConnectedHandler(GattEventReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		Toast.makeText(this.receiver.activity, this.receiver.activity.getString(R.string.adapter_connected), Toast.LENGTH_SHORT).show();
		// GattEventReceiver skips further connect broadcasts while the screen state is 20.
		MainActivity.screenState = 20;
		final byte deviceNumber = this.receiver.activity.findDeviceIndex(this.receiver.deviceAddress);
		if (MainActivity.channelCounts[deviceNumber] == 0) {
			if (MainActivity.resetPassword) {
				if (this.receiver.activity.bootHandler != null) {
					this.receiver.activity.bootHandler.removeCallbacksAndMessages(null);
					this.receiver.activity.bootHandler = null;
				}
				if (this.receiver.activity.rebootHandler != null) {
					this.receiver.activity.rebootHandler.removeCallbacksAndMessages(null);
					this.receiver.activity.rebootHandler = null;
				}
				// bootState 5 writes the set-password flag and 16 writes the factory-password
				// reset; any other state does nothing beyond the toast.
				switch (MainActivity.bootState) {
					// set password flag
					case 5:
						LogFile.log(getClass().getSimpleName(), "Send Set Flag Password Command");
						this.receiver.activity.bootHandler = new Handler();
						this.receiver.activity.bootHandler.postDelayed(new SetPasswordFlagWriter(this), 500);
						break;
					// reset factory password
					case 16:
						LogFile.log(getClass().getSimpleName(), "Send Reset Password Command");
						this.receiver.activity.delayHandler = new Handler();
						this.receiver.activity.delayHandler.postDelayed(new ResetPasswordFlagWriter(this), 500);
						break;
					default:
						break;
				}
			} else {
				if (this.receiver.activity.delayHandler != null) {
					this.receiver.activity.delayHandler.removeCallbacksAndMessages(null);
					this.receiver.activity.delayHandler = null;
				}

				MainActivity.connected = true;
				// Outside the bootloader, the normal password frame goes after 500 ms. While the
				// bootloader runs, its own frame goes instead and the boot task is started with
				// its own delay.
				if (!BootLoader.isRunning()) {
					this.receiver.activity.delayHandler = new Handler();
					this.receiver.activity.delayHandler.postDelayed(new PasswordConvalidatorSender(this), 500);
				} else {
					this.receiver.activity.delayHandler = new Handler();
					this.receiver.activity.delayHandler.postDelayed(new BootLoaderPasswordSender(this), 500);
					BootLoader.startBootTaskDelayed();
				}
			}
		} else {
			if (this.receiver.activity.delayHandler != null) {
				this.receiver.activity.delayHandler.removeCallbacksAndMessages(null);
				this.receiver.activity.delayHandler = null;
			}
			MainActivity.connected = true;
			this.receiver.activity.delayHandler = new Handler();
			this.receiver.activity.delayHandler.postDelayed(new ConnectionStarter(this), 500);
		}
	}
}
