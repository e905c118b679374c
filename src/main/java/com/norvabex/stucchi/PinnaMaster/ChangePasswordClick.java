package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

import com.norvabex.stucchi.Pinnamaster1.R;

class ChangePasswordClick implements View.OnClickListener {

    final MainActivity activity;

    ChangePasswordClick(MainActivity activity) { this.activity = activity; }

    public void onClick(View v) {
        // MainActivity.optionsMenu must already be set, since the item is looked up on each click.
        activity.onOptionsItemSelected(MainActivity.optionsMenu.findItem(R.id.menu_change_password));
    }

}
