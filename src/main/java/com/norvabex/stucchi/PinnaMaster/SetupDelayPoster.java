/*
 * Posts a SetupCheckTask to run 100 ms later on a Handler tied to the calling thread's looper.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;

class SetupDelayPoster implements Runnable {

    final LightSetupTw setup;

    SetupDelayPoster(LightSetupTw tw) { setup = tw; }

    public void run() {
        new Handler().postDelayed(new SetupCheckTask(this), 100);
    }
}
