/*
 * Sends a six-value frame with 0x6E, the one-based lamp number, and four fixed bytes via
 * sendFrame6.
 */
package com.norvabex.stucchi.PinnaMaster;

class TwCommand5Runnable implements Runnable
{
    final TwCommand5ClickListener clickListener;
    TwCommand5Runnable(TwCommand5ClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void run()
    {
        clickListener.setupTw.sendFrame6(0x6E, (byte)(clickListener.setupTw.lampIndex + 1), 0xB5, 0x5C, 0x79, 0x4C);
    }
}
