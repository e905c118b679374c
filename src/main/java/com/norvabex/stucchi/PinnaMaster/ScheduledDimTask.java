/*
 * Timer task that calls the dimming thread's dimStep each time the Timer fires it.
 */
package com.norvabex.stucchi.PinnaMaster;

import java.util.TimerTask;

class ScheduledDimTask extends TimerTask {

    final TwDimmingThread dimmer;

    ScheduledDimTask(TwDimmingThread dimmingThread2) { dimmer = dimmingThread2; }

    public void run() {
    	dimmer.dimStep();
    }
}
