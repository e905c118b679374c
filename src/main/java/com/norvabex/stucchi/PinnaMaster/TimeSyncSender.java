/*
 * Sends the phone's local time 600 ms after the password frame, as [-12, 16, hour, minute, second,
 * day, month, year-2000, 1].
 */
package com.norvabex.stucchi.PinnaMaster;

import java.util.Calendar;

class TimeSyncSender implements Runnable {
	final PasswordConvalidatorSender parent;

	TimeSyncSender(PasswordConvalidatorSender parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		final byte[] content = new byte[9];
		final Calendar c = Calendar.getInstance();
		content[0] = -12;
		content[1] = 16;
		// HOUR runs 0 to 11, so adding 12 after noon gives 24-hour time; 3 PM becomes 15.
		if (c.get(Calendar.AM_PM) == Calendar.AM)
			content[2] = (byte) c.get(Calendar.HOUR);
		else
			content[2] = (byte) (c.get(Calendar.HOUR) + 12);
		content[3] = (byte) c.get(Calendar.MINUTE);
		content[4] = (byte) c.get(Calendar.SECOND);
		content[5] = (byte) c.get(Calendar.DAY_OF_MONTH);
		content[6] = (byte) (c.get(Calendar.MONTH) + 1);
		content[7] = (byte) (c.get(Calendar.YEAR) - 2000);
		content[8] = 1;
		MainActivity.bleInterface.bleService.writeTx(content);
	}
}
