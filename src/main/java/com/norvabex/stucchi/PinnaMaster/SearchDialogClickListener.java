/*
 * Handles the search dialog's button by leaving localize mode, showing the bus-search status, and
 * sending levels half a second later through SearchRestartTask.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;
import android.os.Handler;

import com.norvabex.stucchi.Pinnamaster1.R;

class SearchDialogClickListener implements DialogInterface.OnClickListener {
    final LightController controller;

    SearchDialogClickListener(LightController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        controller.localizeMode = false;
        controller.statusText.setText(R.string.str_SearchLampOnDaliBus);
        // new Handler() binds to the calling thread's Looper, here the UI thread that delivers
        // dialog clicks, so the task runs there as well.
        new Handler().postDelayed(new SearchRestartTask(this), 500);
    }
}
