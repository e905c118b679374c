/*
 * Writes the same packet array through bleService.writeIChar; ConnectionStarter posts it 400 ms
 * after the connection is up.
 */
package com.norvabex.stucchi.PinnaMaster;

class SendSecondPacketTask implements Runnable {

    final ConnectionStarter parent;
    private final byte[] packet;

    SendSecondPacketTask(ConnectionStarter parent, byte[] packet) {
        this.parent = parent;
        this.packet = packet;
    }

    @Override
    public void run() {
        MainActivity.bleInterface.bleService.writeIChar(packet);
    }
}
