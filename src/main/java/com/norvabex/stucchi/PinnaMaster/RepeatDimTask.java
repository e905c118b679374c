/*
 * Timer task that calls the dimming thread's dimStep each time the Timer fires it.
 */
package com.norvabex.stucchi.PinnaMaster;

import java.util.TimerTask;

class RepeatDimTask extends TimerTask {

    final TwDimmingThread dimmer;

    RepeatDimTask(TwDimmingThread dimmingThread2) { dimmer = dimmingThread2; }

    public void run() {
    	dimmer.dimStep();
    }
}
