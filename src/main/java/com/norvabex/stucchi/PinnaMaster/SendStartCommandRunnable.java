/*
 * Writes the two bytes {1, 1} through the shared BLE service's writeGChar.
 */
package com.norvabex.stucchi.PinnaMaster;

class SendStartCommandRunnable implements Runnable
{
    final LightSetup setup;
    SendStartCommandRunnable(LightSetup setup)
    {
        this.setup = setup;
    }

    @Override
    public void run()
    {
        byte[] sendArray = {1, 1};
        MainActivity.bleInterface.bleService.writeGChar(sendArray);
    }
}
