/*
 * Drives the tunable-white screen's sends from timer ticks, all through the LightSetupTw fields it
 * shares with that screen. Each tick runs dimStep, which arms the next tick and then sends at most
 * one frame. A level change goes first: targetLevel differs from currentLevel, or retryCount is
 * above zero. Otherwise a colour temperature goes out when tempIndex moved or repeatCount is still
 * positive. run only arms the first tick. stopDimming clears running and cancels the task and the
 * timer, and this Timer takes no new tasks after that.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.Context;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Tick loop: each dimStep schedules the next one 80 ms later, then sends at most one command.
 */
public final class TwDimmingThread extends Thread {

    // Timer to handle the dimming rotation
    private Timer timer = null;

    // Task for the next dimming step
    private TimerTask timerTask = null;

    /**
     * run reads this on its own thread while stopDimming writes it from another, so it is volatile
     * for the loop to see the change.
     */
    private volatile boolean running = true;

    final LightSetupTw setup;

    /**
     * Only the setup is kept; context and handler are not stored. Creating the Timer starts its
     * thread here, before run is called.
     */
    public TwDimmingThread(LightSetupTw tw, Context context, Handler handler) {
        setup = tw;

        timerTask = null;
        timer = new Timer();
    }

    final void dimStep() {

        // Rescheduled before the work, so the 80 ms counts from the start of this step.
        timerTask = new ScheduledDimTask(this);
        timer.schedule(timerTask, 80);

        // skipTicks delays the work by that many ticks without stopping the loop.
        if (setup.skipTicks == 0) {
            if (LightSetupTw.isConnected()) {
                // A pending level change or a nonzero holdCount takes priority over temperature
                // sends.
                if (setup.targetLevel == setup.currentLevel && setup.retryCount <= 0) {
                    // A temperature is sent when the index changed or repeats remain.
                    if (setup.tempIndex != setup.lastTempIndex || setup.repeatCount > 0) {

                        // This is decremented on every temperature send, including one caused only
                        // by an index change, so it can drop below zero. The test above uses > 0,
                        // so a negative count simply means no repeats.
                        setup.repeatCount--;

                        //positions below 80 are sent with flag 1, the others with flag 0
                        if (setup.tempIndex < 80) {
                            // For example, tempIndex 10 sends flag 1 with kelvinTable[10], and
                            // tempIndex 100 sends flag 0 with kelvinTable[100]. tempIndex must be
                            // a valid index into kelvinTable.
                            setup.sendFrame4(100, (byte) (setup.lampIndex + 1), 1, setup.kelvinTable[setup.tempIndex], false);
                        }
                        else {
                            setup.sendFrame4(100, (byte) (setup.lampIndex + 1), 0, setup.kelvinTable[setup.tempIndex], false);
                        }

                        //remember the last sent temperature
                        setup.lastTempIndex = setup.tempIndex;
                    }
                }
                else {
                    // Each level send uses up one retry. While retryCount stays positive, the
                    // level is sent again on later ticks even though currentLevel already matches,
                    // and temperature sends wait.
                    setup.retryCount--;
                    // The device address goes out as address + 1.
                    setup.sendCommand((byte) (setup.lampIndex + 1), setup.targetLevel);
                    // Marks the level as sent, so the next tick turns to temperature unless
                    // retries remain.
                    setup.currentLevel = setup.targetLevel;
                }
            } else {
                // Losing the connection ends the tick loop.
                stopDimming();
            }
        } else {
            // For example, skipTicks 3 makes the next three ticks only reschedule and count down
            // to 0; the fourth tick does the work.
            setup.skipTicks--;
        }
    }

    /**
     * The 100 ms sleep runs on the caller's thread, before the timers are cancelled.
     */
    public void stopDimming() {
        try {
            //running=false will finish the loop
            running = false;
            sleep(100);
            timerTask.cancel();
            timerTask = null;
            // Timer.cancel discards every scheduled task and ends the timer thread.
            timer.cancel();
            timer = null;
        } catch (Exception e) {
            // Any exception during the stop is only logged, including one from a second call after
            // both fields were set to null.
            LogFile.log(getClass().getSimpleName(), "Error Close Dimming Timer");
        }
    }

    /**
     * The loop schedules only the first tick. timerTask then stays set, and dimStep schedules
     * every later tick.
     */
    public void run() {
        while (running) {//rotate until you stopDimming
                if(timerTask == null) {
                    timerTask = new RepeatDimTask(this);
                    timer.schedule(timerTask, 80);
                }
        }
    }
}
