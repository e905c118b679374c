/*
 * Builds a 16-byte command from the shared LightSetupTw's dimmer and delay seek bars and writes it
 * through the BLE service when the view is clicked. Any exception from the write is swallowed, so
 * a missing service fails silently.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class ApplyStepClickListener implements View.OnClickListener {

    final LightSetupTw setup;

    ApplyStepClickListener(LightSetupTw tw) { setup = tw; }

    public void onClick(View v) {
        long stepValLong;
        byte[] bytes = new byte[16];
        long stepL = 0;

        MainActivity.receivedData = null;

        // Progress 100 gives 100 * 4075 + 700000 = 1107500; PasswordReadTask turns such a value
        // back into a progress.
        stepL = (setup.delaySeek.getProgress() * 4075L) + 700000L;

        bytes[0] = (byte) 0xF1;
        bytes[1] = (byte) 0x2D;
        // The dimmer progress fills byte 2; only its low eight bits survive the mask.
        stepValLong = (setup.dimmerSeek.getProgress() & 0xFF);
        bytes[2] = (byte) ((stepValLong) & 0xFF);
        bytes[3] = 0;
        // Bytes 4 to 7 carry stepL big-endian, most significant byte first.
        stepValLong = (stepL >> 24 & 0xFF);
        bytes[4] = (byte) ((stepValLong) & 0xFF);
        stepValLong = (stepL >> 16 & 0xFF);
        bytes[5] = (byte) ((stepValLong) & 0xFF);
        stepValLong = (stepL >> 8 & 0xFF);
        bytes[6] = (byte) ((stepValLong) & 0xFF);
        stepValLong = (stepL & 0xFF);
        bytes[7] = (byte) ((stepValLong) & 0xFF);
        bytes[8] = 0;
        bytes[9] = 0;
        bytes[10] = 0;
        bytes[11] = 0;
        bytes[12] = 0;
        bytes[13] = 0;
        bytes[14] = 0;
        bytes[15] = 0;

        try {
            MainActivity.bleInterface.bleService.writeTx(bytes);
        }catch (Exception e){}
    }
}
