/*
 * In mode 0, moves the LightSetupTw lamp index down by one with wrap-around, stores it as Extra_0,
 * shows it, resets the level bar to the current level and clears the retry count. Other modes do
 * nothing.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class DecrementClickListener implements View.OnClickListener {

    final LightSetupTw setup;

    DecrementClickListener(LightSetupTw tw) { setup = tw; }

    public void onClick(View v) {
        switch(setup.mode)
        {
            case 0:

                setup.lampIndex = (byte) (setup.lampIndex - 1);
                // Masking with 63 keeps the index within 0 to 63 and wraps it: 0 - 1 = -1 becomes
                // 63.
                setup.lampIndex = (byte) (setup.lampIndex & 63);

                //address output on the display
                ConfigFiles.setValue("Extra_0", "" + setup.lampIndex);
                setup.addrALabel.setText(ConfigFiles.getValue("Extra_0"));

                setup.group0Seek.setProgress(setup.currentLevel);
                setup.retryCount = 0;
                break;
        }
    }
}
