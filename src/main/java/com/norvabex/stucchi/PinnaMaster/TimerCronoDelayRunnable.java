/*
 * In state 200, sets scanning, moves to 210 and starts the reader thread unless BusLock is paused,
 * then unpauses; any other state calls scheduleScanRestart(true).
 */
package com.norvabex.stucchi.PinnaMaster;

class TimerCronoDelayRunnable implements Runnable{

	private final TimerCronoSyncRunnable sync;

	TimerCronoDelayRunnable(TimerCronoSyncRunnable sync) {
		this.sync = sync;
	}

	@Override
	public void run() {
		if(sync.activity.state == 200){
			sync.activity.setScanning(true);
			sync.activity.state = 210;
			if(!BusLock.isPaused()){
				// A Thread can be started only once; a second start throws and is ignored here.
				try {
					sync.activity.readerThread.start();	
				} catch (Exception x) {
					
				}
			}
			BusLock.unpause();
		} else {
			sync.activity.scheduleScanRestart(true);
		}
	}
}
