/*
 * Resets the timer screen: sends raw command 0xf2 twice, 100 ms apart, disables the controls, and
 * zeroes the four shared timer arrays. It shows the progress view with timerCode 13, starts the
 * reader thread unless BusLock is paused, and ends in state 30.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

import java.util.Arrays;

class TimerCronoResetRunnable implements Runnable{

	private final TimerCrono activity;

	TimerCronoResetRunnable(TimerCrono activity) {
		this.activity = activity;
	}
		
	@Override
	public void run() {
		try {
			activity.sendRawCommand((byte)(0xf2),  1);
			Thread.sleep(100);
			activity.sendRawCommand((byte)(0xf2),  1);
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// An interrupt during sleep skips any remaining send, but these reset steps still run.
		activity.setControlsEnabled(false);
		activity.updateButton.setEnabled(false);
		activity.state = 0;
		activity.registerIndex = 0;
		Arrays.fill(TimerCrono.timerData1, 0);
        Arrays.fill(TimerCrono.timerData2, 0);
        Arrays.fill(TimerCrono.timerData3, 0);
        Arrays.fill(TimerCrono.timerData4, 0);
		activity.readProgress.setVisibility(View.VISIBLE);
		activity.timerCode = 13;
		if(!BusLock.isPaused()){
			try {
				activity.readerThread.start();	
			} catch (Exception x) {
					
			}
		}
		BusLock.unpause();
		activity.state = 30;
	}
}
