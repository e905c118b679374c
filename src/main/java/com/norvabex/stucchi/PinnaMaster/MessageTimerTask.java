/*
 * TimerTask whose run calls sendTick on its BusLock, which sends the tick and schedules the next
 * one.
 */
package com.norvabex.stucchi.PinnaMaster;

import java.util.TimerTask;

class MessageTimerTask extends TimerTask {

	final BusLock owner;

	MessageTimerTask(BusLock busLock) {
		owner = busLock;
	}

	@Override
	public void run() {
		owner.sendTick();
	}
}
