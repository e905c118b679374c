/*
 * Passes its packet to bleService.writeIChar when run; ConnectionStarter posts it 200 ms after the
 * connection is up.
 */
package com.norvabex.stucchi.PinnaMaster;

class SendFirstPacketTask implements Runnable {

    final ConnectionStarter parent;
    private final byte[] packet;

    SendFirstPacketTask(ConnectionStarter parent, byte[] packet) {
        this.parent = parent;
        this.packet = packet;
    }

    @Override
    public void run() {
        MainActivity.bleInterface.bleService.writeIChar(packet);
    }
}
