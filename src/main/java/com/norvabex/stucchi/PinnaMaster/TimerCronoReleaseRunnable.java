/*
 * Drops the TimerCrono references to its reader thread, check boxes, labels, update button and
 * progress view. It clears pending callbacks on the refresh and group handlers before nulling
 * them.
 */
package com.norvabex.stucchi.PinnaMaster;

class TimerCronoReleaseRunnable implements Runnable{

	private final TimerCrono activity;

	TimerCronoReleaseRunnable(TimerCrono activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			activity.readerThread = null;
			activity.timerCheck1 = null;
			activity.timerCheck2 = null;
			activity.timerCheck3 = null;
			activity.timerCheck4 = null;
			activity.startTimeCheck = null;
			activity.stopTimeCheck = null;
			activity.updateButton = null;			
			
			activity.startLabel = null;
			activity.stopLabel = null;
			
			activity.readProgress = null;
			// The null checks let this run more than once; a second run finds both handlers
			// already gone.
			if(activity.refreshHandler !=null){
				activity.refreshHandler.removeCallbacksAndMessages(null);
				activity.refreshHandler = null;
			}
			if(activity.groupHandler !=null){
				activity.groupHandler.removeCallbacksAndMessages(null);
				activity.groupHandler = null;
			}
		} catch (Exception x) {
			
		}
	}
}
