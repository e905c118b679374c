package com.norvabex.stucchi.PinnaMaster;

/**
 * Drops the references to all views and the menu, then closes the connection.
 */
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
        // These two fields are static, so this clears them for every LightSetup.
        LightSetup.lamp1Seek = null;
        LightSetup.lamp2Seek = null;
        setup.lamp3Seek = null;
        setup.lamp4Seek = null;
        setup.masterSeek = null;
        setup.lamp1Button = null;
        setup.lamp2Button = null;
        setup.lamp3Button = null;
        setup.lamp4Button = null;
        setup.masterButton = null;
        setup.titleText = null;
        setup.lampLabel1 = null;
        setup.subtitleText = null;
        setup.lampLabel2 = null;
        setup.hintText1 = null;
        setup.lampLabel3 = null;
        setup.hintText2 = null;
        setup.lampLabel4 = null;
        setup.hintText3 = null;
        setup.menu = null;
        setup.overlay = null;
        try
        {
            // If close() throws, connection and connectionKey keep their values, because they are
            // nulled after it.
            if (setup.connection != null)
                setup.connection.close();
            setup.connection = null;
            setup.connectionKey = null;
        }
        catch (Exception e)
        {
        }
    }
}
