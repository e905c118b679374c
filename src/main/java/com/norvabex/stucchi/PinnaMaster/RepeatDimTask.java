package com.norvabex.stucchi.PinnaMaster;

import java.util.TimerTask;

/**
 * Timer task for the first tick, scheduled from the thread's loop.
 */
class RepeatDimTask extends TimerTask {

    final DimmingThread2 dimmer;

    RepeatDimTask(DimmingThread2 dimmingThread2) { dimmer = dimmingThread2; }

    public void run() {
    	dimmer.dimStep();
    }
}
