package com.norvabex.stucchi.PinnaMaster;

class SetupCleanupTask implements Runnable {

    final LightSetupTw setup;

    SetupCleanupTask(LightSetupTw tw) { setup = tw; }

    /**
     * Drops the view references, then stops the dimming thread before releasing it. Exceptions
     * during teardown are ignored.
     */
    public void run() {
        //close everything and give the memory free
        setup.brightnessBar = null;
        setup.stepIndicator = null;

        setup.tempIndicator = null;
        setup.valueText = null;
        setup.hintText = null;
        setup.statusText = null;
        setup.overlay = null;

        try {
            // stopDimming must run before the reference is dropped, or its timer keeps firing.
            if(setup.dimmer != null) {
                setup.dimmer.stopDimming();//stop the rotation sending
            }
            setup.dimmer = null;
            setup.sendTask = null;
        }catch (Exception e){}
    }
}
