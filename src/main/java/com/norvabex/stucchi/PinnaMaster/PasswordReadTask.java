package com.norvabex.stucchi.PinnaMaster;

class PasswordReadTask implements Runnable {

    final PasswordResetTask reset;

    PasswordReadTask(PasswordResetTask task) { reset = task; }

    public void run() {
        int temp1;
        byte temp2;

        // Needs a reply of at least 17 bytes. Bytes 1 to 16 are copied unsigned into levelBuffer 0
        // to 15.
        if (MainActivity.receivedData != null && MainActivity.receivedData.length > 16) {

            for (temp2 = 1; temp2 <= 16; temp2++) {
                temp1 = MainActivity.receivedData[temp2] & 0xFF;
                reset.setup.levelBuffer[temp2 - 1] = temp1;
            }

            reset.setup.dimmerSeek.setProgress(reset.setup.levelBuffer[0]);

            // levelBuffer 2 to 5 form a big-endian 32-bit step value.
            reset.setup.stepValue = (reset.setup.levelBuffer[2] << 24);
            reset.setup.stepValue = reset.setup.stepValue | (reset.setup.levelBuffer[3] << 16);
            reset.setup.stepValue = reset.setup.stepValue | (reset.setup.levelBuffer[4] << 8);
            reset.setup.stepValue = reset.setup.stepValue | (reset.setup.levelBuffer[5]);
            // Example: a step value of 1107500 gives (1107500 - 700000) / 4075 = 100, the inverse of the writers.
            temp1 = (int)((reset.setup.stepValue - 700000.0f) / 4075.0f);
            reset.setup.delaySeek.setProgress(temp1);
        }
    }
}
