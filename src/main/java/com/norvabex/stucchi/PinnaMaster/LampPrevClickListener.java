/*
 * Steps the lamp slot chosen by selectedAddress2 (0–3) down to the previous bus address. The
 * address is stored in ConfigFiles, and the label shows the value read back from there. The slot's
 * saved level and slider are loaded from the level cached for the new address. Any other
 * selectedAddress2 value changes nothing.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class LampPrevClickListener implements View.OnClickListener
{
    final LightSetup setup;
    LampPrevClickListener(LightSetup setup)
    {
        this.setup = setup;
    }

    @Override
    public void onClick(View v)
    {
        switch (setup.selectedAddress2)
        {
            case 0:
                setup.lamp1Address--;
                // Masking with 0x3F keeps addresses in 0–63 and wraps downward: 0 − 1 = −1, and −1
                // & 0x3F = 63.
                setup.lamp1Address &= 0x3F;
                ConfigFiles.setValue("Lamp_1", "" + setup.lamp1Address);
                setup.textAddrA.setText(ConfigFiles.getValue("Lamp_1"));
                // savedLevel1 now holds the new address's cached level and pending1 is 0. The
                // dimming step therefore sends only if level1 later differs from that level.
                setup.savedLevel1 = LightSetup.lampLevels[setup.lamp1Address];
                LightSetup.groupSeekBar.setProgress(setup.savedLevel1);
                setup.pending1 = 0;
                break;
            case 1:
                setup.lamp2Address--;
                setup.lamp2Address &= 0x3F;
                ConfigFiles.setValue("Lamp_2", "" + setup.lamp2Address);
                setup.textAddrB.setText(ConfigFiles.getValue("Lamp_2"));
                setup.savedLevel2 = LightSetup.lampLevels[setup.lamp2Address];
                LightSetup.seekAddress2.setProgress(setup.savedLevel2);
                setup.pending2 = 0;
                break;
            case 2:
                setup.lamp3Address--;
                setup.lamp3Address &= 0x3F;
                ConfigFiles.setValue("Lamp_3", "" + setup.lamp3Address);
                setup.textAddrC.setText(ConfigFiles.getValue("Lamp_3"));
                setup.savedLevel3 = LightSetup.lampLevels[setup.lamp3Address];
                setup.seekAddress3.setProgress(setup.savedLevel3);
                setup.pending3 = 0;
                break;
            case 3:
                setup.lamp4Address--;
                setup.lamp4Address &= 0x3F;
                ConfigFiles.setValue("Lamp_4", "" + setup.lamp4Address);
                setup.textAddrD.setText(ConfigFiles.getValue("Lamp_4"));
                setup.savedLevel4 = LightSetup.lampLevels[setup.lamp4Address];
                setup.seekAddress4.setProgress(setup.savedLevel4);
                setup.pending4 = 0;
                break;
        }
    }
}
