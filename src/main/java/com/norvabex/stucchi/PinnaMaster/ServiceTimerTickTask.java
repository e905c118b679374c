/*
 * TimerTask that CommandSender.tick schedules to run the next tick.
 */
package com.norvabex.stucchi.PinnaMaster;

import java.util.TimerTask;

class ServiceTimerTickTask extends TimerTask {
	@Override
	public void run() {
		CommandSender.tick();
	}
}
