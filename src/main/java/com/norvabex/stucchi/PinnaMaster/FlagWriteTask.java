/*
 * Writes the given bytes through the shared BLE service when run; PasswordResetTask posts it with
 * a 300 ms delay.
 */
package com.norvabex.stucchi.PinnaMaster;

class FlagWriteTask implements Runnable {

    final PasswordResetTask reset;
    private final byte[] flagBytes;

    FlagWriteTask(PasswordResetTask reset, byte[] bytes) { this.reset = reset; flagBytes = bytes; }

    public void run() {
        MainActivity.bleInterface.bleService.writeTx(flagBytes);
    }
}
