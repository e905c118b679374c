/*
 * Runnable that starts the property's worker thread unless BusLock is paused, then always clears
 * the pause and sets the property's state to 10.
 */
package com.norvabex.stucchi.PinnaMaster;

class DaliBusStarter implements Runnable {
    final DaliBusProperty property;

    DaliBusStarter(DaliBusProperty property) {
        this.property = property;
    }

    @Override
    public void run() {
        if (!BusLock.isPaused()) {
            // An exception from start(), such as starting a thread a second time, is swallowed.
            try {
                this.property.workerThread.start();
            } catch (Exception e) {
            }
        }

        BusLock.unpause();
        this.property.state = 10;
    }
}
