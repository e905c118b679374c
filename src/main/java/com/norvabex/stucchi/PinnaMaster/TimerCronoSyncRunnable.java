/*
 * Posts a TimerCronoDelayRunnable, which reads this object's activity, to run 100 ms later on the
 * calling thread's looper.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;

class TimerCronoSyncRunnable implements Runnable{

	final TimerCrono activity;

	TimerCronoSyncRunnable(TimerCrono activity) {
		this.activity = activity;;
	}

	@Override
	public void run() {
		new Handler().postDelayed(new TimerCronoDelayRunnable(this), 100);
	}
}
