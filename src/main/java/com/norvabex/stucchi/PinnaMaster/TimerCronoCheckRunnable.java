/*
 * Posts a TimerCronoUpdateRunnable to run 100 ms later on a Handler bound to the calling thread's
 * looper.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;

class TimerCronoCheckRunnable implements Runnable{

	final TimerCrono activity;

	TimerCronoCheckRunnable(TimerCrono activity) {
		this.activity = activity;;
	}

	@Override
	public void run() {
		new Handler().postDelayed(new TimerCronoUpdateRunnable(this), 100);
	}
}
