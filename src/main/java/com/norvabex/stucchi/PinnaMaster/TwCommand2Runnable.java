/*
 * Sends a four-value frame through sendFrame4: 0x64, the one-based lamp number, 0x01, 0x72, with
 * the flag set.
 */
package com.norvabex.stucchi.PinnaMaster;

class TwCommand2Runnable implements Runnable
{
    final TwCommand2ClickListener clickListener;
    TwCommand2Runnable(TwCommand2ClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void run()
    {
        clickListener.setupTw.sendFrame4(0x64, (byte)(clickListener.setupTw.lampIndex + 1), 0x01, 0x72, true);
    }
}
