/*
 * The TimerTask that run() schedules for the first 50 ms tick. It runs one dimming step.
 */
package com.norvabex.stucchi.PinnaMaster;

import java.util.TimerTask;

class DimmingTickTask extends TimerTask
{
    final DimmingThread dimmingThread;
    DimmingTickTask(DimmingThread dimmingThread)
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
