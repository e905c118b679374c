package com.norvabex.stucchi.PinnaMaster;

class TimerCronoReleaseRunnable implements Runnable{

	private final TimerCrono activity;

	TimerCronoReleaseRunnable(TimerCrono activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			// Drops references to views and the lock.
			activity.busLock = null;
			activity.timer1Check = null;
			activity.timer2Check = null;
			activity.timer3Check = null;
			activity.timer4Check = null;
			activity.timer1Icon = null;
			activity.timer2Icon = null;
			activity.timer3Icon = null;
			activity.timer4Icon = null;
			activity.startCheck = null;
			activity.stopCheck = null;
			activity.actionButton = null;			
			activity.timer1Label = null;
			activity.timer2Label = null;
			activity.timer3Label = null;
			activity.timer4Label = null;
			
			activity.startText = null;
			activity.stopText = null;
			activity.startLabel = null;
			activity.stopLabel = null;
			activity.hourLabel = null;
			activity.minuteLabel = null;		
			
			activity.pendingView = null;
			activity.progressView = null;
			activity.rootView = null;
			// Pending callbacks are removed before nulling, so no queued refresh or sync runs
			// after release. Null checks allow release to run twice.
			if(activity.refreshHandler !=null){
				activity.refreshHandler.removeCallbacksAndMessages(null);
				activity.refreshHandler = null;
			}
			if(activity.syncHandler !=null){
				activity.syncHandler.removeCallbacksAndMessages(null);
				activity.syncHandler = null;
			}
		} catch (Exception x) {
			
		}
	}
}
