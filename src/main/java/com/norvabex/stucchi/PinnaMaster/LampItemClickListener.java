/*
 * Turns a tap on a lamp row into the matching dialog, chosen from the controller's listingMode,
 * localizeMode, testMode, selectedAddress and searchState and from the row's text. In listing mode
 * the row position is used as the lamp address, because the row texts are built from it. Outside
 * listing mode the address is read from the digits in the text. Taps that match no case do
 * nothing.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;
import android.widget.AdapterView;

import com.norvabex.stucchi.Pinnamaster1.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LampItemClickListener implements AdapterView.OnItemClickListener {

    final LightController controller;

    LampItemClickListener(LightController controller) {
        this.controller = controller;
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String address = (String)parent.getItemAtPosition(position);
        try {
            if (controller.listingMode) {
                //choose the lamp you wish to address
                if (!controller.localizeMode) {
                    if (controller.testMode) {

                        // Only occupied rows can be tested: at position 3, the text "3 Free" opens
                        // no dialog.
                        if (!address.contentEquals(position + " Free")) {
                            controller.showOnOffDialog(controller.getString(R.string.lamp_test),
                                    controller.getString(R.string.lamp_test_address) + " " + position,position,15);
                        }
                    } else {

                        // With no address selected (selectedAddress is -1), tapping an occupied
                        // lamp offers to move it; with one selected, tapping a free row offers it
                        // as the target; tapping the row marked with <*> shows the abort message.
                        if (address.contentEquals(controller.getString(R.string.text_lamp_on_address) + position) && controller.selectedAddress == -1) {
                            controller.showConfirmDialog(controller.getString(R.string.change_address_title),
                                    controller.getString(R.string.change_lamp_address_string),
                                    position,0);
                        } else {
                            if (address.contentEquals(position + " Free") && controller.selectedAddress != -1) {
                                controller.showConfirmDialog(controller.getString(R.string.change_address_title),
                                        controller.getString(R.string.allowChangeLampAddress),
                                        position,0);
                            } else {
                                if (address.contentEquals("<*> " + controller.getString(R.string.text_lamp_on_address) + position)) {
                                    controller.showInfoDialog(controller.getString(R.string.change_address_title),
                                            controller.getString(R.string.abortChangeLampAddress),2);
                                }
                            }
                        }
                    }
                }
            } else {
                // Clearing an address is offered only while searchState is 0.
                if (LightController.searchState==0) {
                    //clear address mode
                    //pick the actual address from the row
                    Pattern pattern = Pattern.compile("\\d+");
                    // The first run of digits is taken as the address, so a text like "Lamp 12 on"
                    // gives 12. This dialog passes 1 where the change-address dialogs pass 0.
                    Matcher matcher = pattern.matcher(address);
                    if (matcher.find()) {

                    }
                    String actualAddress = matcher.group().toString();
                    controller.showConfirmDialog(controller.getString(R.string.clear_address_lamp_title),
                            controller.getString(R.string.clear_address_lamp),
                            Integer.parseInt(actualAddress),1);
                }
            }
        } catch (Exception e) {
        }
    }
}
