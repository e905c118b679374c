/*
 * Handler for the timer screen's periodic messages, driven as a state machine on TimerCrono.state.
 * It acts only on messages whose bundle string under "Handle Message" is "Timer Event", and pauses
 * BusLock at the start of each. States 30 and 40 alternate to read the timers' eight-byte records
 * over BLE. State 100 ends the read-out and resets the screen to timer 1. State 210 sends pending
 * channel levels, one per tick.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class TimerMessageHandler extends Handler {
    final TimerCrono timerCrono;

    TimerMessageHandler(TimerCrono timerCrono) {
        this.timerCrono = timerCrono;
    }

    @Override
    public void handleMessage(Message message) {
        String text = message.getData().getString("Handle Message");
        if (text.equals("Timer Event")) {
            // The pause is lifted after the switch; states not listed do nothing and go straight
            // to the unpause.
            BusLock.pause();
            switch(this.timerCrono.state) {
                case 30:
                    // Each accepted reply adds 8 to registerIndex, so reaching 32 takes four
                    // replies when it starts at 0.
                    if (this.timerCrono.registerIndex < 32) {
                        // Counter 7 is armed with 47 and receivedData is cleared before the write,
                        // so state 40 sees only a reply that arrives after this request.
                        CommandSender.setCounter((byte)7, 47);
                        MainActivity.receivedData = null;
                        // Request bytes are -15, the current timer code, the register index and a
                        // zero.
                        byte[] request = new byte[]{-15, this.timerCrono.timerCode, this.timerCrono.registerIndex, 0};

                        try {
                            // A failed write is ignored and the state still moves to 40. The wait
                            // then expires and state 30 sends the same request again.
                            MainActivity.bleInterface.bleService.writeTx(request);
                        } catch (Exception e) {
                        }

                        this.timerCrono.state = 40;
                    } else {
                        this.timerCrono.state = 100;
                    }
                    break;
                case 40:
                    // Before counter 7 expires, a tick with no reply or one shorter than 9 bytes
                    // leaves the state at 40 to wait again. After expiry the state returns to 30,
                    // which resends, because registerIndex and timerCode are unchanged.
                    if (!CommandSender.isExpired((byte)7)) {
                        if (MainActivity.receivedData != null && MainActivity.receivedData.length >= 9) {
                            int index;

                            // Reply bytes 1 to 8 are stored unsigned into the data array and cache
                            // chosen by timerCode; a reply byte of -56 stores 200. Any other
                            // timerCode stores nothing but still advances registerIndex.
                            for(index = 1; index <= 8; ++index) {
                                switch(this.timerCrono.timerCode) {
                                    case 13:
                                        TimerCrono.timerData1[index - 1] = MainActivity.receivedData[index] & 255;
                                        TimerCrono.timerCache1[index - 1] = TimerCrono.timerData1[index - 1];
                                        break;
                                    case 15:
                                        TimerCrono.timerData2[index - 1] = MainActivity.receivedData[index] & 255;
                                        TimerCrono.timerCache2[index - 1] = TimerCrono.timerData2[index - 1];
                                        break;
                                    case 17:
                                        TimerCrono.timerData3[index - 1] = MainActivity.receivedData[index] & 255;
                                        TimerCrono.timerCache3[index - 1] = TimerCrono.timerData3[index - 1];
                                        break;
                                    case 19:
                                        TimerCrono.timerData4[index - 1] = MainActivity.receivedData[index] & 255;
                                        TimerCrono.timerCache4[index - 1] = TimerCrono.timerData4[index - 1];
                                }

                                this.timerCrono.registerIndex = (byte)(this.timerCrono.registerIndex + 1);
                                index = (byte)index;
                            }

                            this.timerCrono.state = 30;
                            // Timer codes step by 2, so starting from 13 the reads use 13, 15, 17
                            // and 19.
                            this.timerCrono.timerCode = (byte)(this.timerCrono.timerCode + 2);
                        }
                    } else {
                        this.timerCrono.state = 30;
                    }
                    break;
                case 100:
                    // Resets the screen to timer 1: controls disabled, timers 2 to 4 unchecked and
                    // timer 1 checked, progress hidden, and the update button rebuilt with false
                    // and hidden while staying enabled.
                    this.timerCrono.setControlsEnabled(false);
                    this.timerCrono.updateButton.setEnabled(true);
                    this.timerCrono.readProgress.setVisibility(View.INVISIBLE);
                    this.timerCrono.timerCheck2.setChecked(false);
                    this.timerCrono.timerCheck3.setChecked(false);
                    this.timerCrono.timerCheck4.setChecked(false);
                    this.timerCrono.timerCheck1.setChecked(true);
                    this.timerCrono.delayedRefresh();
                    this.timerCrono.buttonBackground = this.timerCrono.createButtonBackground(this.timerCrono.updateButton, false);
                    this.timerCrono.updateButton.setBackground(this.timerCrono.buttonBackground);
                    this.timerCrono.updateButton.setVisibility(View.INVISIBLE);
                    this.timerCrono.state = 200;
                    // the message timer stays paused after the read-out is complete
                    return;
                case 210:
                    // one level is sent per tick, until it is unchanged and its repeats are used up
                    if (this.timerCrono.broadcastCheck.isChecked()) {
                        // A broadcast goes to address byte 65 while repeats remain or the level
                        // has changed. A change is sent even when repeats are already at zero or
                        // below.
                        if (TimerCrono.broadcastLevel != TimerCrono.lastBroadcastLevel || TimerCrono.broadcastRepeats > 0) {
                            --TimerCrono.broadcastRepeats;
                            TimerCrono.sendLevel((byte)65, TimerCrono.broadcastLevel);
                            TimerCrono.lastBroadcastLevel = TimerCrono.broadcastLevel;
                        }
                    } else {
                        // Channels are checked in order 1 to 4, and only the first with a pending
                        // value is sent this tick. After a move on channel 1 sets its repeats to
                        // 10, channels 2 to 4 wait while channel 1 is resent.
                        if (this.timerCrono.level1 != this.timerCrono.lastLevel1 || this.timerCrono.repeats1 > 0) {
                            --this.timerCrono.repeats1;
                            TimerCrono.sendLevel((byte)1, this.timerCrono.level1);
                            this.timerCrono.lastLevel1 = this.timerCrono.level1;
                        } else if (this.timerCrono.level2 != this.timerCrono.lastLevel2 || this.timerCrono.repeats2 > 0) {
                            --this.timerCrono.repeats2;
                            TimerCrono.sendLevel((byte)2, this.timerCrono.level2);
                            this.timerCrono.lastLevel2 = this.timerCrono.level2;
                        } else if (this.timerCrono.level3 != this.timerCrono.lastLevel3 || this.timerCrono.repeats3 > 0) {
                            --this.timerCrono.repeats3;
                            TimerCrono.sendLevel((byte)3, this.timerCrono.level3);
                            this.timerCrono.lastLevel3 = this.timerCrono.level3;
                        } else if (this.timerCrono.level4 != this.timerCrono.lastLevel4 || this.timerCrono.repeats4 > 0) {
                            --this.timerCrono.repeats4;
                            TimerCrono.sendLevel((byte)4, this.timerCrono.level4);
                            this.timerCrono.lastLevel4 = this.timerCrono.level4;
                        }
                    }
                    break;
            }

            BusLock.unpause();
        }

    }
}
