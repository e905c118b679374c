/*
 * Runnable whose run does nothing; it only keeps its GattEventReceiver.
 */
package com.norvabex.stucchi.PinnaMaster;

class NoOpTask implements Runnable {

    final GattEventReceiver parent;

    NoOpTask(GattEventReceiver parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
    }
}
