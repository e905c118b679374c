package com.norvabex.stucchi.PinnaMaster;

class PasswordReadTask implements Runnable {

    final PasswordResetTask reset;

    PasswordReadTask(PasswordResetTask cr1) { reset = cr1; }

    public void run() {
        int temp1;
        byte temp2;

        // Needs at least 17 bytes. Bytes 1 to 16 are copied unsigned into readBuffer 0 to 15.
        if (MainActivity.readData.length > 16) {

            for (temp2 = 1; temp2 <= 16; temp2++) {
                temp1 = (int)MainActivity.readData[temp2] & 0xFF;
                reset.setup.readBuffer[temp2 - 1] = temp1;
            }

            reset.setup.levelBar.setProgress((int)reset.setup.readBuffer[0]);

            // readBuffer 2 to 5 form a big-endian 32-bit step value.
            reset.setup.stepValue = (reset.setup.readBuffer[2] << 24);
            reset.setup.stepValue = reset.setup.stepValue | (reset.setup.readBuffer[3] << 16);
            reset.setup.stepValue = reset.setup.stepValue | (reset.setup.readBuffer[4] << 8);
            reset.setup.stepValue = reset.setup.stepValue | (reset.setup.readBuffer[5]);
            // Example: a step value of 1209800 gives (1209800 - 700000) / 5098 = 100.
            temp1 = (int)((reset.setup.stepValue - 700000.0f) / 5098.0f);
            reset.setup.stepBar.setProgress(temp1);
        }
    }
}
