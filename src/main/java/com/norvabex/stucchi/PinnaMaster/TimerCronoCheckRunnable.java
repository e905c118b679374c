package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;

class TimerCronoCheckRunnable implements Runnable{

	final TimerCrono activity;

	TimerCronoCheckRunnable(TimerCrono activity) {
		this.activity = activity;;
	}

	@Override
	public void run() {
		// Cleared before the 100 ms delay, so the update runs unless stopped is set meanwhile.
		activity.stopped = false;
		new Handler().postDelayed(new TimerCronoUpdateRunnable(this), 100);
	}
}
