package com.norvabex.stucchi.PinnaMaster;

import java.util.TimerTask;

//Tramite questa classe rinnovo il timer.
class MessageTimerRescheduleTask extends TimerTask {

	final BusLock owner;

	MessageTimerRescheduleTask(BusLock busLock) {
		owner = busLock;
	}

	/**
	 * A new instance is needed for each tick because a TimerTask can be scheduled only once.
	 */
	@Override
	public void run() {
		owner.sendTick();
	}
}
