/*
 * Handles the connect button. It hides the keyboard and reconciles the typed programmer password
 * with the saved one. If MainActivity.isBusy is set, it starts the spinner and the BLE scan
 * directly. Otherwise it shows the download procedure steps in a dialog whose OK runs that same
 * start sequence through StartProgrammingListener.
 */
package com.norvabex.stucchi.BootLoader;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;

import com.norvabex.stucchi.PinnaMaster.ConfigFiles;
import com.norvabex.stucchi.PinnaMaster.MainActivity;
import com.norvabex.stucchi.Pinnamaster1.R;

class ConnectClickListener implements View.OnClickListener {

        final BootLoaderDirect owner;

        ConnectClickListener(BootLoaderDirect owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View arg0) {

            InputMethodManager imm = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(BootLoaderDirect.passwordEdit.getWindowToken(), 0);

            /* -----    Immediate Update Password    ----- */
            // the password string is not updated while a connection is established
            String password = BootLoaderDirect.passwordEdit.getText().toString();
            int len = password.length();
            // A different password of three or more characters is saved only while no controller
            // is connected. A shorter one is replaced by the saved value, so typing "ab" over a
            // saved "1234" restores "1234".
            if(!password.equals(ConfigFiles.getValue("ProgrammerPassword"))) {
                if(len >= 3) {
                    if(!MainActivity.isConnected())
                        ConfigFiles.setValue("ProgrammerPassword", BootLoaderDirect.passwordEdit.getText().toString());
                } else
                    BootLoaderDirect.passwordEdit.setText(ConfigFiles.getValue("ProgrammerPassword"));
            }

            if (MainActivity.isBusy) {
                // Clearing the flag makes the next click take the dialog branch.
                MainActivity.isBusy = false;
                // One full turn every 5 s about the image centre, repeating without end, the same
                // spinner as in StartProgrammingListener.
                owner.spinAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                owner.spinAnimation.setInterpolator(new LinearInterpolator());
                owner.spinAnimation.setRepeatCount(Animation.INFINITE);
                owner.spinAnimation.setDuration(5000);
                owner.logoImage.startAnimation(owner.spinAnimation);
                // The connect button and password field are locked once scanning starts.
                BootLoaderDirect.connectButton.setEnabled(false);
                BootLoaderDirect.passwordEdit.setEnabled(false);

                owner.disconnectController();
            } else {
                owner.showErrorDialog(owner.getString(R.string.popup_bootloader_procedure_download_one_row)+ "\n" +
                        owner.getString(R.string.popup_bootloader_procedure_download_two_row) + "\n" +
                        owner.getString(R.string.popup_bootloader_procedure_download_three_row) + "\n\n" +
                        owner.getString(R.string.popup_bootloader_procedure_download_four_row));
            }
        }
    }
