/*
 * Posts a DelayedRefreshCheck to run 500 ms later on a Handler tied to the calling thread's
 * looper.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;

class DelayedRefreshPoster implements Runnable {

    final MainActivity activity;

    DelayedRefreshPoster(MainActivity activity) { this.activity = activity; }

    public void run() {
        new Handler().postDelayed(new DelayedRefreshCheck(this), 500);
    }
}
