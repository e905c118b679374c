package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class DecrementClickListener implements View.OnClickListener {

    final LightSetupTw setup;

    DecrementClickListener(LightSetupTw tw) { setup = tw; }

    public void onClick(View v) {
        // Only mode 0 changes the address.
        switch(setup.mode)
        {
            case 0:

                setup.address = (byte) (setup.address - 1);
                // Masking keeps the address in 0 to 63, so 0 - 1 wraps to 63.
                setup.address = (byte) (setup.address & 63);

                //address output on the display
                ConfigFiles.setValue("Extra_0", "" + setup.address);
                // The display shows the value read back from the store.
                setup.valueText.setText(ConfigFiles.getValue("Extra_0"));

                setup.brightnessBar.setProgress(setup.appliedLevel);
                setup.holdCount = 0;
                break;
        }
    }
}
