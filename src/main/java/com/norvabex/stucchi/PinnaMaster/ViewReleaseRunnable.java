/*
 * Drops the screen's view references, including the static groupSeekBar and seekAddress2, which
 * would otherwise outlive this instance. It then stops the dimming thread held in dimmingTimer, if
 * any, and clears it along with timerHandler2. Exceptions from the stop are ignored, and any step
 * after the failing one is skipped.
 */
package com.norvabex.stucchi.PinnaMaster;

class ViewReleaseRunnable implements Runnable
{
    final LightSetup setup;
    ViewReleaseRunnable(LightSetup setup)
    {
        this.setup = setup;
    }

    @Override
    public void run()
    {
        LightSetup.groupSeekBar = null;
        LightSetup.seekAddress2 = null;
        setup.seekAddress3 = null;
        setup.seekAddress4 = null;
        setup.seekBroadcast = null;
        setup.imageSearchLamps = null;
        setup.imageSearchLamp1 = null;
        setup.imageSearchLamp2 = null;
        setup.imageSearchLamp3 = null;
        setup.imageBroadcastLamp = null;
        setup.labelGroupLamp2 = null;
        setup.textAddrA = null;
        setup.labelGroupLamp3 = null;
        setup.textAddrB = null;
        setup.labelGroupLamp4 = null;
        setup.textAddrC = null;
        setup.labelGroupLamp5 = null;
        setup.textAddrD = null;
        setup.labelPassword = null;
        setup.menu = null;
        setup.progressBar = null;
        try
        {
            if (setup.dimmingTimer != null)
                setup.dimmingTimer.stopDimming();
            setup.dimmingTimer = null;
            setup.timerHandler2 = null;
        }
        catch (Exception e)
        {
        }
    }
}
