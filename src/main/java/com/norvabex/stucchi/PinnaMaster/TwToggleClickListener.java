/*
 * Switches targetLevel between 0 and 0xFE (254) and hides the overlay. It sets retryCount to 7,
 * then moves group0Seek to the new level.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class TwToggleClickListener implements View.OnClickListener
{
    final LightSetupTw setupTw;
    TwToggleClickListener(LightSetupTw setupTw)
    {
        this.setupTw = setupTw;
    }

    @Override
    public void onClick(View v)
    {
        if (setupTw.targetLevel == 0)
            setupTw.targetLevel = 0xFE;
        else
            setupTw.targetLevel = 0x0;
        setupTw.overlay.setVisibility(View.INVISIBLE);
        setupTw.retryCount = 7;
        setupTw.group0Seek.setProgress(setupTw.targetLevel);
    }

}
