/*
 * Opens the TimerCrono screen for a result; the result comes back to MainActivity tagged with
 * request code 180.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.Intent;
import android.view.View;

class TimerOpenClick implements View.OnClickListener {

    final MainActivity activity;

    TimerOpenClick(MainActivity activity) { this.activity = activity; }

    public void onClick(View v) {
        Intent intent = new Intent(activity, TimerCrono.class);
        activity.startActivityForResult(intent, 180);
    }

}
