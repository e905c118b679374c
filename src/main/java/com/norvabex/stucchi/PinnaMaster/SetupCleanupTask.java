/*
 * Drops the setup screen's view references, then stops and releases its dimming thread. The stop
 * and the release sit in a try block, so any exception there is ignored.
 */
package com.norvabex.stucchi.PinnaMaster;

class SetupCleanupTask implements Runnable {

    final LightSetupTw setup;

    SetupCleanupTask(LightSetupTw tw) { setup = tw; }

    public void run() {
        //close everything and give the memory free
        setup.group0Seek = null;
        setup.delaySeek = null;

        setup.group1Seek = null;
        setup.addrALabel = null;
        setup.addressLabel = null;
        setup.kelvinLabel = null;
        setup.overlay = null;

        try {
            if(setup.dimmingThread != null) {
                setup.dimmingThread.stopDimming();//stop the rotation sending
            }
            // The thread and handler references are cleared even when no thread was running.
            setup.dimmingThread = null;
            setup.dimmingHandler = null;
        }catch (Exception e){}
    }
}
