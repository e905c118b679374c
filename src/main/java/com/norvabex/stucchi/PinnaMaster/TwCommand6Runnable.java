/*
 * Sends sendFrame6 with 0x6E, lampIndex + 1, and four fixed bytes that differ from command 1 only
 * in the last two.
 */
package com.norvabex.stucchi.PinnaMaster;

class TwCommand6Runnable implements Runnable
{
    final TwCommand6ClickListener clickListener;
    TwCommand6Runnable(TwCommand6ClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void run()
    {
        clickListener.setupTw.sendFrame6(0x6E, (byte)(clickListener.setupTw.lampIndex + 1), 0xFD, 0x75, 0x19, 0x5F);
    }
}
