/*
 * Reacts to a dialog button using the action code fixed at construction. Code 15 sets a counter,
 * the shared search state and localizeMode, while code 31 leaves localize mode and opens a
 * start/stop dialog for the stored address.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;

import com.norvabex.stucchi.Pinnamaster1.R;

class LampActionDialogListener implements DialogInterface.OnClickListener {
    final LightController controller;

    private final int action;
    private final int address;
    
    LampActionDialogListener(LightController controller, int action, int address) {
        this.controller = controller;
        this.action = action;
        this.address = address;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 15:
                CommandSender.setCounter((byte) 5, 3);
                LightController.searchState = 40;
                controller.localizeMode = true;
                break;
            case 31:
                controller.localizeMode = false;
                // The message shows localizeIndex minus one, so index 4 shows lamp 3, and it
                // passes 15, the code that the first case handles.
                controller.showStartStopDialog(controller
                                .getString(R.string.str_TestOnOffLightLocalize),
                        controller.getString(R.string.str_TestOnOffLightLocalizeLamp) + " "
                                + (LightController.localizeIndex - 1),address,15);
                break;
            default:
                break;
        }
    }
}
