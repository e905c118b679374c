/*
 * Runs 500 ms after DelayedRefreshPoster posts it and reads the activity's scanStopped flag.
 */
package com.norvabex.stucchi.PinnaMaster;

class DelayedRefreshCheck implements Runnable {

    final DelayedRefreshPoster poster;

    DelayedRefreshCheck(DelayedRefreshPoster poster) { this.poster = poster; }

    public void run() {
        if(!poster.activity.scanStopped)
        {
        }
    }
}
