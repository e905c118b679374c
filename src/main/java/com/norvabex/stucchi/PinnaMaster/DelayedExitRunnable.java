/*
 * Posts an ExitCheckRunnable 100 ms later, on a new Handler bound to the calling thread's Looper.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;

class DelayedExitRunnable implements Runnable
{
    final LightSetup setup;
    DelayedExitRunnable(LightSetup setup)
    {
        this.setup = setup;
    }

    @Override
    public void run()
    {
        new Handler().postDelayed(new ExitCheckRunnable(this),100);
    }
}
