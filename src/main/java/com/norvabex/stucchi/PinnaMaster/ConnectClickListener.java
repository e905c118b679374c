package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class ConnectClickListener implements View.OnClickListener {

    final MainActivity activity;

    ConnectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Forwards clicks to openSetupScreen; the clicked view is ignored.
        activity.openSetupScreen();
    }
}
