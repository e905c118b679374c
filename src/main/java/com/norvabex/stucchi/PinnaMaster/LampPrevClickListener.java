package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

/**
 * Steps the lamp on the current page back by one, saves the choice and shows that lamp's stored
 * level.
 */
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
        // Pages other than 0 to 3 change nothing.
        switch (setup.page)
        {
            case 0:
                setup.lampIndex1--;
                // The mask wraps the index into 0..63, so 0 minus 1 becomes 63, within the 64
                // levels read at start.
                setup.lampIndex1 &= 0x3F;
                // The index is saved as text under Lamp_n, and the label is read back from that
                // store.
                ConfigFiles.setValue("Lamp_1", "" + setup.lampIndex1);
                setup.lampLabel1.setText(ConfigFiles.getValue("Lamp_1"));
                setup.level1 = LightSetup.levels[setup.lampIndex1];
                LightSetup.lamp1Seek.setProgress(setup.level1);
                // With pending cleared, the dimming step sends this lamp only if its level
                // differs.
                setup.pending1 = 0;
                break;
            case 1:
                setup.lampIndex2--;
                setup.lampIndex2 &= 0x3F;
                ConfigFiles.setValue("Lamp_2", "" + setup.lampIndex2);
                setup.lampLabel2.setText(ConfigFiles.getValue("Lamp_2"));
                setup.level2 = LightSetup.levels[setup.lampIndex2];
                LightSetup.lamp2Seek.setProgress(setup.level2);
                setup.pending2 = 0;
                break;
            case 2:
                setup.lampIndex3--;
                setup.lampIndex3 &= 0x3F;
                ConfigFiles.setValue("Lamp_3", "" + setup.lampIndex3);
                setup.lampLabel3.setText(ConfigFiles.getValue("Lamp_3"));
                setup.level3 = LightSetup.levels[setup.lampIndex3];
                setup.lamp3Seek.setProgress(setup.level3);
                setup.pending3 = 0;
                break;
            case 3:
                setup.lampIndex4--;
                setup.lampIndex4 &= 0x3F;
                ConfigFiles.setValue("Lamp_4", "" + setup.lampIndex4);
                setup.lampLabel4.setText(ConfigFiles.getValue("Lamp_4"));
                setup.level4 = LightSetup.levels[setup.lampIndex4];
                setup.lamp4Seek.setProgress(setup.level4);
                setup.pending4 = 0;
                break;
        }
    }
}
