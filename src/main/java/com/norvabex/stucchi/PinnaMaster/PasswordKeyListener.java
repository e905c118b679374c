package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// Fires on key down of ENTER. If the password field has at least 3 chars,
// hides the keyboard, stores the typed password if it changed, hides the
// password entry and schedules the connection; otherwise restores the
// stored password in the field.
class PasswordKeyListener implements View.OnKeyListener {

    final MainActivity activity;

    PasswordKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled;
        // Action 0 is key down and code 66 is ENTER. Key up and other keys return false and pass
        // on to other handlers.
        if (event.getAction() == 0 && keyCode == 66) {
            String typed = ((MainActivity) activity).devicePasswordInput.getText().toString();
            // Text under 3 chars restores the stored password in the field and starts no
            // connection.
            if (typed.length() >= 3) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
                imm.hideSoftInputFromWindow(((MainActivity) activity).devicePasswordInput.getWindowToken(), 0);
                String stored = ConfigFiles.getValue("ProgrammerPassword");
                // The config is written only when the typed text differs from the stored value.
                if (!typed.equals(stored)) {
                    ConfigFiles.setValue("ProgrammerPassword", ((MainActivity) activity).devicePasswordInput.getText().toString());
                }
                ((MainActivity) activity).firstLineLayout.setVisibility(4);
                ((MainActivity) activity).secondLineLayout.setVisibility(4);
                ((MainActivity) activity).devicePasswordLabel.setVisibility(4);
                ((MainActivity) activity).devicePasswordInput.setVisibility(4);
                // Connects 200 ms after the password entry is hidden.
                new Handler().postDelayed(new ConnectAfterPasswordTask(this), 200L);
            } else {
                ((MainActivity) activity).devicePasswordInput.setText(ConfigFiles.getValue("ProgrammerPassword"));
            }
            // Both outcomes consume the ENTER key-down.
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
