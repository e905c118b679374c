/*
 * Leaves the screen when the BLE link is gone, and otherwise refreshes it. Pending callbacks on
 * delayHandler2 are removed before the handler is dropped, so no queued refresh fires after exit.
 */
package com.norvabex.stucchi.PinnaMaster;

class ExitCheckRunnable implements Runnable
{
    final DelayedExitRunnable launcher;
    ExitCheckRunnable(DelayedExitRunnable launcher)
    {
        this.launcher = launcher;
    }

    @Override
    public void run()
    {
        if (!LightSetup.isConnected())
        {
            launcher.setup.delayHandler2.removeCallbacksAndMessages(null);
            launcher.setup.delayHandler2 = null;
            launcher.setup.onBackPressed();
        }
        else
        {
            launcher.setup.delayedRefresh();
        }
    }
}
