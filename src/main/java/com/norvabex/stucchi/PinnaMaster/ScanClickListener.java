package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class ScanClickListener implements View.OnClickListener {

    final MainActivity activity;

    ScanClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Forwards clicks to openDimmerScreen; the clicked view is ignored.
        activity.openDimmerScreen();
    }
}
