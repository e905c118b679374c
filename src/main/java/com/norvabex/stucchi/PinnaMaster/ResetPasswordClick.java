package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

import com.norvabex.stucchi.Pinnamaster1.R;

class ResetPasswordClick implements View.OnClickListener {

    final MainActivity activity;

    ResetPasswordClick(MainActivity activity) { this.activity = activity; }

    /**
     * MainActivity.optionsMenu must already be set, since the item is looked up on each click.
     */
    public void onClick(View v) {
        activity.onOptionsItemSelected(MainActivity.optionsMenu.findItem(R.id.menu_reset_password));
    }

}
