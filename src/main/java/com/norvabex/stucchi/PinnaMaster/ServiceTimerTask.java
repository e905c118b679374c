/*
 * TimerTask for the first CommandSender tick; run calls the static tick, which schedules each next
 * tick.
 */
package com.norvabex.stucchi.PinnaMaster;

import java.util.TimerTask;

class ServiceTimerTask extends TimerTask {

	final CommandSender timer;

	ServiceTimerTask(CommandSender timer) {
		this.timer = timer;
	}

	@Override
	public void run() {
		CommandSender.tick();
	}
}
