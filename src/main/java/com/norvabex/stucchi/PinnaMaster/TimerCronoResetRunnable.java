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
			// The 0xf2 command is sent twice, 100 ms apart. The sleeps block whichever thread runs
			// this.
			activity.sendCommand((byte)(0xf2),  1);
			Thread.sleep(100);
			activity.sendCommand((byte)(0xf2),  1);
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.setControlsEnabled(false);
		activity.actionButton.setEnabled(false);
		activity.state = 0;
		activity.step = 0;
		Arrays.fill(TimerCrono.timer1, 0);
        Arrays.fill(TimerCrono.timer2, 0);
        Arrays.fill(TimerCrono.timer3, 0);
        Arrays.fill(TimerCrono.timer4, 0);
		activity.progressView.setVisibility(View.VISIBLE);
		activity.requestCode = 13;
		// start is tried only when not paused. A second start throws and is ignored.
		if(!BusLock.isPaused()){
			try {
				activity.busLock.start();	
			} catch (Exception x) {
					
			}
		}
		BusLock.unpause();
		// Set after unpause, following the earlier reset to 0.
		activity.state = 30;
	}
}
