/*
 * Posts two steps on the calling thread's Handler, both timed from the moment run is called. After
 * 300 ms a 3-byte flag command is written, and after 1000 ms PasswordReadTask parses whatever
 * reply is in MainActivity.receivedData. The reply therefore has about 700 ms to arrive.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;

class PasswordResetTask implements Runnable {

    final LightSetupTw setup;

    PasswordResetTask(LightSetupTw tw) { setup = tw; }

    public void run() {
        byte[] flagBytes = new byte[3];

        // Cleared so the later read can only see a reply that arrives after this request.
        MainActivity.receivedData = null;

        try {
            flagBytes[0] = (byte) 0xF1;
            flagBytes[1] = (byte) 0x2E;
            flagBytes[2] = (byte) 0x00;
            new Handler().postDelayed(new FlagWriteTask(this, flagBytes), 300);
            MainActivity.receivedData = null;

            new Handler().postDelayed(new PasswordReadTask(this), 1000);
        }catch (Exception e)
        {
            LogFile.log(getClass().getSimpleName(), "Error Write Flag Reset Password");
        }
    }
}
