/*
 * Resets the icon alphas, marks the fruit icon at 40%, hides the overlay, and posts command 3
 * after 100 ms.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;
import android.view.View;

class TwCommand3ClickListener implements View.OnClickListener
{
    final LightSetupTw setupTw;
    TwCommand3ClickListener(LightSetupTw setupTw)
    {
        this.setupTw = setupTw;
    }

    @Override
    public void onClick(View v)
    {
        setupTw.resetAlphas();
        setupTw.fruitIcon.setAlpha(0.4F);
        setupTw.overlay.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new TwCommand3Runnable(this), 100);
    }
}
