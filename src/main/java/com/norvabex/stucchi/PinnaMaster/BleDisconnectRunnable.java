package com.norvabex.stucchi.PinnaMaster;

/**
 * Reads the channels' levels through the shared BLE service when run; the setup is only held.
 */
class BleDisconnectRunnable implements Runnable
{
    final LightSetup setup;
    BleDisconnectRunnable(LightSetup setup)
    {
        this.setup = setup;
    }

    @Override
    public void run()
    {
        MainActivity.bleInterface.bleService.readHChar();
    }
}
