/*
 * Consumes long presses on the views it is attached to; the setup reference is stored but not
 * read.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class ConsumeLongClickListener implements View.OnLongClickListener {

    final LightSetupTw setup;

    ConsumeLongClickListener(LightSetupTw tw) { setup = tw; }

    public boolean onLongClick(View v) {
        // Returning true tells Android the long click is handled, so nothing else reacts to it.
        return true;
    }
}
