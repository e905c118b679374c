/*
 * Posts a ConnectionLostCheck to run 100 ms later on a Handler tied to the calling thread's
 * looper.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;

class ConnectionCheckPoster implements Runnable {

    final MainActivity activity;

    ConnectionCheckPoster(MainActivity activity) { this.activity = activity; }

    public void run() {
        new Handler().postDelayed(new ConnectionLostCheck(this), 100);
    }
}
