/*
 * Resets the icon alphas, dims the meat-plus icon to 40%, hides the overlay, and sends command 6
 * after 100 ms.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;
import android.view.View;

class TwCommand6ClickListener implements View.OnClickListener
{
    final LightSetupTw setupTw;
    TwCommand6ClickListener(LightSetupTw setupTw)
    {
        this.setupTw = setupTw;
    }

    @Override
    public void onClick(View v)
    {
        setupTw.resetAlphas();
        setupTw.meatPlusIcon.setAlpha(0.4F);
        setupTw.overlay.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new TwCommand6Runnable(this), 100);
    }
}
