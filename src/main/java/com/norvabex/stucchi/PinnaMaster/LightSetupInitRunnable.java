package com.norvabex.stucchi.PinnaMaster;

import java.util.Arrays;

/**
 * Locks every lamp control, clears the level table and starts the timer-driven read-out at state
 * 10.
 */
class LightSetupInitRunnable implements Runnable
{
    final LightSetup setup;
    LightSetupInitRunnable(LightSetup setup)
    {
        this.setup = setup;
    }

    @Override
    public void run()
    {
        // Nothing happens unless the status value is at least 14.
        if (MainActivity.deviceValues[LightSetup.statusIndex] >= 14.0d)
        {
            setup.state = 0;
            setup.lamp1Button.setEnabled(false);
            setup.lamp2Button.setEnabled(false);
            setup.lamp3Button.setEnabled(false);
            setup.lamp4Button.setEnabled(false);
            setup.masterButton.setEnabled(false);
            LightSetup.lamp1Seek.setEnabled(false);
            LightSetup.lamp2Seek.setEnabled(false);
            setup.lamp3Seek.setEnabled(false);
            setup.lamp4Seek.setEnabled(false);
            setup.masterSeek.setEnabled(false);
            setup.valueIndex = 0;
            Arrays.fill(LightSetup.levels, 0);
            setup.progressOverlay.setVisibility(0);
            if (!BusLock.isPaused())
            {
                try
                {
                    // Starting an already started thread throws; that is ignored so the timer
                    // still resumes.
                    setup.dimmingThread.start();
                }
                catch (Exception e)
                {
                }
            }
            BusLock.unpause();
            // TimerEventHandler2 picks up state 10 on the next timer event.
            setup.state = 10;
        }
    }
}
