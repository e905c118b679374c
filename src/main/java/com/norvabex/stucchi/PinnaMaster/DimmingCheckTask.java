/*
 * A TimerTask that runs one dimming step. runDimmingStep queues a new one for each following 50 ms
 * tick.
 */
package com.norvabex.stucchi.PinnaMaster;

import java.util.TimerTask;

class DimmingCheckTask extends TimerTask
{
    final DimmingThread dimmingThread;
    DimmingCheckTask(DimmingThread dimmingThread)
    {
        super();
        this.dimmingThread = dimmingThread;
    }

    @Override
    public void run()
    {
        dimmingThread.runDimmingStep();
    }
}
