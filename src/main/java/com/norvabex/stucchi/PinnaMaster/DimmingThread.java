/*
 * Runs a 50 ms loop that pushes lamp level changes from LightSetup to the BLE link. run()
 * schedules the first tick on the Timer and then spins. Each tick, runDimmingStep, queues the next
 * tick and then sends at most one command, so a single Timer thread does all the sending in order.
 * Levels are compared with the saved copies in setup, and the pending counters set by the toggle
 * listeners force repeated sends. When LightSetup reports no connection, the tick calls
 * stopDimming, which ends both the loop and the timer.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.Context;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public final class DimmingThread extends Thread
{
    /**
     * Volatile, so the spinning run loop sees the false that stopDimming writes from the timer
     * thread.
     */
    private volatile boolean dimmingRunning;
    private Timer dimmingTimer;
    private TimerTask dimmingTask;

    final LightSetup setup;
    public DimmingThread(LightSetup setup, Context appContext, Handler handler)
    {
        super();
        this.setup = setup;
        dimmingRunning = true;
        dimmingTimer = null;
        dimmingTask = null;
        dimmingTimer = new Timer();
    }

    // Sends at most one changed level per tick, the master level first
    final void runDimmingStep()
    {
        // The next tick is queued before any work, so the chain keeps going until stopDimming
        // cancels the timer.
        dimmingTask = new DimmingCheckTask(this);
        dimmingTimer.schedule(dimmingTask, 50);
        if (LightSetup.isConnected())
        {
            if ((setup.masterLevel != setup.lastMasterLevel) || (setup.masterSendDelay > 0))
            {
                // masterSendDelay works like the pending counters: while it is above 0, the master
                // level is resent even when it has not changed.
                setup.masterSendDelay--;
                setup.sendCommand((byte) 65, setup.masterLevel);
                // After a master send, every channel's current level counts as sent and all
                // pending counters are cleared, so earlier channel changes are not sent on their
                // own.
                setup.savedLevel1 = LightSetup.level1;
                setup.savedLevel2 = LightSetup.level2;
                setup.savedLevel3 = setup.level3;
                setup.savedLevel4 = setup.level4;
                setup.pending1 = setup.pending2 = setup.pending3 = setup.pending4 = 0;
                setup.lastMasterLevel = setup.masterLevel;
            }
            else if ((LightSetup.level1 != setup.savedLevel1) || (setup.pending1 > 0))
            {
                // Example: a toggle sets pending1 to 20. Ticks then send with pending1 at 20, 19,
                // … 1, which is 20 sends, about a second at 50 ms. A send caused only by a level
                // change can push the counter below 0; only values above 0 force resends.
                setup.pending1--;
                if (setup.groupMode)
                    setup.sendCommand((byte) 1, LightSetup.level1);
                else
                    setup.sendCommand((byte) (setup.lamp1Address + 1), LightSetup.level1);
                setup.savedLevel1 = LightSetup.level1;
            }
            else if ((LightSetup.level2 != setup.savedLevel2) || (setup.pending2 > 0))
            {
                setup.pending2--;
                if (setup.groupMode)
                    setup.sendCommand((byte) 2, LightSetup.level2);
                else
                    setup.sendCommand((byte) (setup.lamp2Address + 1), LightSetup.level2);
                setup.savedLevel2 = LightSetup.level2;
            }
            else if ((setup.level3 != setup.savedLevel3) || (setup.pending3 > 0))
            {
                setup.pending3--;
                if (setup.groupMode)
                    setup.sendCommand((byte) 3, setup.level3);
                else
                    setup.sendCommand((byte) (setup.lamp3Address + 1), setup.level3);
                setup.savedLevel3 = setup.level3;
            }
            else if ((setup.level4 != setup.savedLevel4) || (setup.pending4 > 0))
            {
                setup.pending4--;
                if (setup.groupMode)
                    setup.sendCommand((byte) 4, setup.level4);
                else
                    setup.sendCommand((byte) (setup.lamp4Address + 1), setup.level4);
                setup.savedLevel4 = setup.level4;
            }
        }
        else
            stopDimming();
    }

    public void stopDimming()
    {
        try
        {
            dimmingRunning = false;
            // The 100 ms pause lets the run loop see the cleared flag before dimmingTask is
            // nulled; otherwise the loop could schedule a new tick.
            Thread.sleep(100);
            dimmingTask.cancel();
            dimmingTask = null;
            dimmingTimer.cancel();
            dimmingTimer = null;
        }
        catch (Exception internalException)
        {
            // Any failure in the sequence is only logged, and the steps after it are left undone.
            LogFile.log(this.getClass().getSimpleName(), "Error Close Dimming Timer");
        }
    }

    @Override
    public void run()
    {
        while (dimmingRunning)
        {
            // Only the first pass schedules anything. From then on runDimmingStep keeps
            // dimmingTask non-null, so the loop just spins until the flag is cleared.
            if (dimmingTask == null)
            {
                dimmingTask = new DimmingTickTask(this);
                dimmingTimer.schedule(dimmingTask, 50);
            }
        }
    }
}
