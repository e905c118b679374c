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
class TimerEventHandler2 extends Handler
{
    final LightSetup setup;
    TimerEventHandler2(LightSetup setup)
    {
        this.setup = setup;
    }

    @Override
    public void handleMessage(Message msg)
    {
        Bundle extras;
        byte i;
        byte[] message;
        byte[] powerOnReply;
        int stopped = 0;

        extras = msg.getData();
        if (extras.getString("Handle Message").equals("Timer Event"))
        {
            // The timer stays paused while a step runs. It resumes at the end unless state 100 has
            // shut it down.
            BusLock.pause();
            switch (setup.state)
            {
                case 10:
                    // Counter 6 is the reply timeout for each request, so a silent device cannot
                    // stall a step.
                    CommandSender.setCounter((byte) 6, 47);
                    // Cleared before sending so an older reply is not taken as the answer to this
                    // request.
                    MainActivity.response = null;
                    try
                    {
                        byte[] sendArray = {(byte) 0xF1, 9, 0};
                        MainActivity.bleConnect.bleService.sendRequest(sendArray);
                    }
                    catch (Exception e)
                    {
                    }
                    setup.state = 20;
                    break;
                case 20:
                    // On timeout the power-on setting is skipped and the menu items stay as they
                    // were.
                    if (CommandSender.isExpired((byte) 6))
                    {
                        setup.state = 30;
                    }
                    else if ((MainActivity.response != null) && (MainActivity.response.length == 1))
                    {
                        powerOnReply = MainActivity.response;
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
                        setup.state = 30;
                    }
                    break;
                case 30:
                    // Requests the 64 lamp levels, 16 per reply
                    if (setup.valueIndex < 64)
                    {
                        CommandSender.setCounter((byte) 6, 47);
                        MainActivity.response = null;
                        try
                        {
                            // valueIndex is the first of the 16 levels requested: 0, 16, 32, 48.
                            // At 64 the loop ends.
                            byte[] sendArray = {(byte) 0xF1, 10, setup.valueIndex, 0};
                            MainActivity.bleConnect.bleService.sendRequest(sendArray);
                        }
                        catch (Exception e)
                        {
                        }
                        setup.state = 40;
                    }
                    else
                    {
                        setup.state = 100;
                    }
                    break;
                case 40:
                    // valueIndex only advances when a reply is stored, so a timeout requests the
                    // same block again.
                    if (CommandSender.isExpired((byte) 6))
                    {
                        setup.state = 30;
                    }
                    else if ((MainActivity.response != null) && (MainActivity.response.length >= 17))
                    {
                        // Byte 0 of the reply is skipped. Bytes 1 to 16 are stored unsigned, so a
                        // signed -2 becomes 254.
                        message = MainActivity.response;
                        for (i = 1; i <= 16; i++)
                        {
                            LightSetup.levels[setup.valueIndex++] = message[i] & 0xFF;
                        }
                        setup.state = 30;
                    }
                    break;
                case 100:
                    setup.lamp1Button.setEnabled(true);
                    setup.lamp2Button.setEnabled(true);
                    setup.lamp3Button.setEnabled(true);
                    setup.lamp4Button.setEnabled(true);
                    setup.masterButton.setEnabled(true);
                    LightSetup.lamp1Seek.setEnabled(true);
                    LightSetup.lamp2Seek.setEnabled(true);
                    setup.lamp3Seek.setEnabled(true);
                    setup.lamp4Seek.setEnabled(true);
                    setup.masterSeek.setEnabled(true);
                    // Each slider shows the stored level of the lamp it points to. Pending is
                    // cleared so nothing is resent.
                    setup.level1 = LightSetup.levels[setup.lampIndex1];
                    LightSetup.lamp1Seek.setProgress(setup.level1);
                    setup.pending1 = 0;
                    setup.level2 = LightSetup.levels[setup.lampIndex2];
                    LightSetup.lamp2Seek.setProgress(setup.level2);
                    setup.pending2 = 0;
                    setup.level3 = LightSetup.levels[setup.lampIndex3];
                    setup.lamp3Seek.setProgress(setup.level3);
                    setup.pending3 = 0;
                    setup.level4 = LightSetup.levels[setup.lampIndex4];
                    setup.lamp4Seek.setProgress(setup.level4);
                    setup.pending4 = 0;
                    // The master slider is set only when lamps 1, 2 and 3 are equal; lamp 4 is not
                    // compared.
                    if (!((setup.level1 != setup.level2) || (setup.level2 != setup.level3)))
                    {
                        setup.masterLevel = setup.level1;
                        setup.masterSeek.setProgress(setup.masterLevel);
                    }
                    setup.progressOverlay.setVisibility(View.INVISIBLE);
                    // The timer is shut down here, and stopped keeps it from being resumed below.
                    BusLock.shutdown();
                    Thread.interrupted();
                    setup.dimmingThread = null;
                    setup.state = 0;
                    stopped = 1;
                    break;
            }
            if (stopped == 0)
            {
                BusLock.unpause();
            }
        }
    }
}
