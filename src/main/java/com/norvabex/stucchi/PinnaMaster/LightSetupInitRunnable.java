package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

import java.util.Arrays;

/**
 * Restarts lamp discovery, but only when the selected device's firmware version is at least 14.0;
 * older firmware leaves everything as it is.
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
        if (MainActivity.firmwareVersions[LightSetup.selectedIndex] >= 14.0d)
        {
            setup.state = 0;
            // The search, broadcast and slider controls stay disabled while the scan runs, and the
            // cached levels for all addresses are cleared to 0.
            setup.imageSearchLamps.setEnabled(false);
            setup.imageSearchLamp1.setEnabled(false);
            setup.imageSearchLamp2.setEnabled(false);
            setup.imageSearchLamp3.setEnabled(false);
            setup.imageBroadcastLamp.setEnabled(false);
            LightSetup.groupSeekBar.setEnabled(false);
            LightSetup.seekAddress2.setEnabled(false);
            setup.seekAddress3.setEnabled(false);
            setup.seekAddress4.setEnabled(false);
            setup.seekBroadcast.setEnabled(false);
            setup.valueIndex = 0;
            Arrays.fill(LightSetup.lampLevels, 0);
            setup.progressBar.setVisibility(View.VISIBLE);
            // The worker is started only when BusLock is not paused. Thread.start throws if the
            // thread has already been started, and that exception is ignored here.
            if (!BusLock.isPaused())
            {
                try
                {
                    setup.worker.start();
                }
                catch (Exception e)
                {
                }
            }
            BusLock.unpause();
            // SetupTimerEventHandler picks up state 10 on the next timer event.
            setup.state = 10;
        }
    }
}
