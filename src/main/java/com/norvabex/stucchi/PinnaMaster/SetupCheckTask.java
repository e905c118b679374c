/*
 * Checks the link 100 ms after SetupDelayPoster posts it. While connected, it asks the setup
 * screen to schedule the next show. Otherwise it clears and drops the delayed handler and leaves
 * the screen.
 */
package com.norvabex.stucchi.PinnaMaster;

class SetupCheckTask implements Runnable {

    final SetupDelayPoster starter;

    SetupCheckTask(SetupDelayPoster starter) { this.starter = starter; }

    public void run() {
        if (!LightSetupTw.isConnected())
        {
            //connection lost: stop the handler and leave the setup screen
            starter.setup.delayedShowHandler.removeCallbacksAndMessages(null);
            starter.setup.delayedShowHandler = null;
            starter.setup.onBackPressed();
        }
        else {
            starter.setup.scheduleShow();
        }
    }
}
