/*
 * Counts clicks and reveals the dimmer and delay sliders and the action button once the count
 * before the click exceeds 10. Starting from 0, that is the twelfth click.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class TwTickClickListener implements View.OnClickListener
{
    final LightSetupTw setupTw;
    TwTickClickListener(LightSetupTw setupTw)
    {
        this.setupTw = setupTw;
    }

    @Override
    public void onClick(View v)
    {
        if ((setupTw.tickCount++) > 10)
        {
            setupTw.dimmerSeek.setVisibility(View.VISIBLE);
            setupTw.delaySeek.setVisibility(View.VISIBLE);
            setupTw.actionButton.setVisibility(View.VISIBLE);
        }
    }
}
