package com.norvabex.stucchi.PinnaMaster;

import android.content.Context;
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
        // Only the ENTER key-down is handled. Key up and other keys return false and pass
        // on to other handlers.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            String typed = activity.devicePasswordInput.getText().toString();
            // Text under 3 chars restores the stored password in the field and starts no
            // connection.
            if (typed.length() >= 3) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.devicePasswordInput.getWindowToken(), 0);
                String stored = ConfigFiles.getValue("ProgrammerPassword");
                // The config is written only when the typed text differs from the stored value.
                if (!typed.equals(stored)) {
                    ConfigFiles.setValue("ProgrammerPassword", activity.devicePasswordInput.getText().toString());
                }
                activity.firstLineLayout.setVisibility(View.INVISIBLE);
                activity.secondLineLayout.setVisibility(View.INVISIBLE);
                activity.devicePasswordLabel.setVisibility(View.INVISIBLE);
                activity.devicePasswordInput.setVisibility(View.INVISIBLE);
                // Connects 200 ms after the password entry is hidden.
                new Handler().postDelayed(new ConnectAfterPasswordTask(this), 200L);
            } else {
                activity.devicePasswordInput.setText(ConfigFiles.getValue("ProgrammerPassword"));
            }
            // Both outcomes consume the ENTER key-down.
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
