/*
 * Lets the Enter key in BootLoaderDirect run the same click handler as the connect button.
 */
package com.norvabex.stucchi.BootLoader;

import android.view.KeyEvent;
import android.view.View;

class DirectEnterKeyListener implements View.OnKeyListener {

        final BootLoaderDirect owner;

        DirectEnterKeyListener(BootLoaderDirect owner) {
            this.owner = owner;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter on key-down acts as a connect press; all other keys pass through to the field.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    BootLoaderDirect.connectButton.performClick();
                    // Consuming the key-down keeps Enter out of the field; the matching key-up is
                    // not ACTION_DOWN and returns false.
                    return true;
                }
            }
            return false;
        }
}
