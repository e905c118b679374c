/*
 * Runs LightSetup's start-up read-out as a step machine driven by "Timer Event" messages.
 * setup.state holds the step and MainActivity.receivedData holds the latest reply. A request step
 * clears receivedData, arms counter 6 and writes to the BLE service. On later ticks the next state
 * polls until a reply of the expected length appears or the counter expires. State 100 restores
 * the controls and shuts the timer down.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norvabex.stucchi.Pinnamaster1.R;

/**
 * State machine with one step per "Timer Event" message. 10 asks for the power-on setting and 20
 * waits for it. 30 and 40 fetch the 64 lamp levels, and 100 restores the controls.
 */
class SetupTimerEventHandler extends Handler
{
    final LightSetup setup;
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created it.
     */
    SetupTimerEventHandler(LightSetup setup)
    {
        this.setup = setup;
    }

    @Override
    public void handleMessage(Message msg)
    {
        Bundle extras;
        byte i;
        byte[] levelsReply;
        byte[] powerOnReply;
        int stopped = 0;

        // Every message must carry a "Handle Message" string; other values are ignored and leave
        // the timer alone.
        extras = msg.getData();
        if (extras.getString("Handle Message").equals("Timer Event"))
        {
            // The timer stays paused while a step runs. It resumes at the end unless state 100 has
            // shut it down.
            BusLock.pause();
            // A state with no case, such as 0 after shutdown, does nothing but still pauses and
            // resumes the timer.
            switch (setup.state)
            {
                case 10:
                    // Counter 6 is the reply timeout for each request, so a silent device cannot
                    // stall a step.
                    CommandSender.setCounter((byte) 6, 47);
                    // Cleared before sending so an older reply is not taken as the answer to this
                    // request.
                    MainActivity.receivedData = null;
                    // A failed write is swallowed and the state still advances, so state 20 just
                    // waits for counter 6 to expire.
                    try
                    {
                        // The request whose single-byte reply state 20 waits for.
                        byte[] sendArray = {(byte) 0xF1, 9, 0};
                        MainActivity.bleInterface.bleService.writeTx(sendArray);
                    }
                    catch (Exception e)
                    {
                    }
                    setup.state = 20;
                    break;
                // Replies whose length is not one are ignored; each tick polls again until a
                // fitting reply or the timeout.
                case 20:
                    // On timeout the power-on setting is skipped and the menu items stay as they
                    // were.
                    if (CommandSender.isExpired((byte) 6))
                    {
                        setup.state = 30;
                    }
                    else if ((MainActivity.receivedData != null) && (MainActivity.receivedData.length == 1))
                    {
                        powerOnReply = MainActivity.receivedData;
                        // A reply of 0x33 shows the disable item; any other single byte shows the
                        // enable item.
                        if (powerOnReply[0] == 0x33)
                        {
                            setup.menu.findItem(R.id.menu_enable_dimmer_lamp_on_power_on).setVisible(false);
                            setup.menu.findItem(R.id.menu_disable_dimmer_lamp_on_power_on).setVisible(true);
                        }
                        else
                        {
                            setup.menu.findItem(R.id.menu_enable_dimmer_lamp_on_power_on).setVisible(true);
                            setup.menu.findItem(R.id.menu_disable_dimmer_lamp_on_power_on).setVisible(false);
                        }
                        // A valid reply also moves on to the level read-out.
                        setup.state = 30;
                    }
                    break;
                case 30:
                    // Requests the 64 lamp levels, 16 per reply
                    if (setup.valueIndex < 64)
                    {
                        // Each block of 16 gets its own fresh timeout.
                        CommandSender.setCounter((byte) 6, 47);
                        MainActivity.receivedData = null;
                        // As in state 10, a failed write still leads to state 40, which then times
                        // out and asks again.
                        try
                        {
                            // valueIndex is the first of the 16 levels requested: 0, 16, 32, 48.
                            // At 64 the loop ends.
                            byte[] sendArray = {(byte) 0xF1, 10, setup.valueIndex, 0};
                            // valueIndex goes straight into this byte array, so it must be a byte
                            // and stay below 128.
                            MainActivity.bleInterface.bleService.writeTx(sendArray);
                        }
                        catch (Exception e)
                        {
                        }
                        setup.state = 40;
                    }
                    else
                    {
                        // Reached after four stored replies have brought valueIndex to 64.
                        setup.state = 100;
                    }
                    break;
                // Replies shorter than 17 bytes are ignored and polled again until timeout.
                case 40:
                    // valueIndex only advances when a reply is stored, so a timeout requests the
                    // same block again.
                    if (CommandSender.isExpired((byte) 6))
                    {
                        setup.state = 30;
                    }
                    else if ((MainActivity.receivedData != null) && (MainActivity.receivedData.length >= 17))
                    {
                        // Byte 0 of the reply is skipped. Bytes 1 to 16 are stored unsigned, so a
                        // signed -2 becomes 254.
                        levelsReply = MainActivity.receivedData;
                        // Each stored reply moves valueIndex on by 16, e.g. from 16 to 32; any
                        // bytes past index 16 are ignored.
                        for (i = 1; i <= 16; i++)
                        {
                            // lampLevels must have room for indexes 0 to 63, the only ones this
                            // loop fills.
                            LightSetup.lampLevels[setup.valueIndex++] = levelsReply[i] & 0xFF;
                        }
                        // Back to 30, which asks for the next block or, at 64, moves to 100.
                        setup.state = 30;
                    }
                    break;
                // Runs once: it re-enables the search buttons and sliders, then loads the stored
                // levels into them.
                case 100:
                    setup.imageSearchLamps.setEnabled(true);
                    setup.imageSearchLamp1.setEnabled(true);
                    setup.imageSearchLamp2.setEnabled(true);
                    setup.imageSearchLamp3.setEnabled(true);
                    setup.imageBroadcastLamp.setEnabled(true);
                    LightSetup.groupSeekBar.setEnabled(true);
                    LightSetup.seekAddress2.setEnabled(true);
                    setup.seekAddress3.setEnabled(true);
                    setup.seekAddress4.setEnabled(true);
                    setup.seekBroadcast.setEnabled(true);
                    // Each slider shows the stored level of the lamp it points to. Pending is
                    // cleared so nothing is resent.
                    setup.savedLevel1 = LightSetup.lampLevels[setup.lamp1Address];
                    // lamp1Address to lamp4Address index lampLevels, so each must be one of the
                    // indexes 0 to 63 filled above.
                    LightSetup.groupSeekBar.setProgress(setup.savedLevel1);
                    setup.pending1 = 0;
                    setup.savedLevel2 = LightSetup.lampLevels[setup.lamp2Address];
                    LightSetup.seekAddress2.setProgress(setup.savedLevel2);
                    setup.pending2 = 0;
                    setup.savedLevel3 = LightSetup.lampLevels[setup.lamp3Address];
                    setup.seekAddress3.setProgress(setup.savedLevel3);
                    setup.pending3 = 0;
                    setup.savedLevel4 = LightSetup.lampLevels[setup.lamp4Address];
                    setup.seekAddress4.setProgress(setup.savedLevel4);
                    setup.pending4 = 0;
                    // The master slider is set only when lamps 1, 2 and 3 are equal; lamp 4 is not
                    // compared.
                    if (!((setup.savedLevel1 != setup.savedLevel2) || (setup.savedLevel2 != setup.savedLevel3)))
                    {
                        // Worked example: levels 120, 120, 120 set the master slider to 120, while
                        // 120, 120, 90 leave it unchanged.
                        setup.masterLevel = setup.savedLevel1;
                        setup.seekBroadcast.setProgress(setup.masterLevel);
                        // Only shown, not sent: its listener set every wanted level and a broadcast, undone here.
                        setup.level4 = setup.savedLevel4;
                        setup.lastMasterLevel = setup.masterLevel;
                        // The master send delay is zeroed together with the stored master level.
                        setup.masterSendDelay = 0;
                    }
                    // The progress bar is hidden before the timer shuts down.
                    setup.progressBar.setVisibility(View.INVISIBLE);
                    // The timer is shut down here, and stopped keeps it from being resumed below.
                    BusLock.shutdown();
                    // Thread.interrupted clears the interrupt flag of the thread running this
                    // handler; it does not stop the worker.
                    Thread.interrupted();
                    // Only the reference is cleared; the worker thread is not joined here.
                    setup.worker = null;
                    // State 0 matches no case, so any later tick only pauses and resumes the
                    // timer.
                    setup.state = 0;
                    stopped = 1;
                    break;
            }
            if (stopped == 0)
            {
                // Every step except 100 hands the timer back here.
                BusLock.unpause();
            }
        }
    }
}
