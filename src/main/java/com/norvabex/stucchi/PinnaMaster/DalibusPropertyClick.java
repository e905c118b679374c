package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

import com.norvabex.stucchi.Pinnamaster1.R;

class DalibusPropertyClick implements View.OnClickListener {

    final MainActivity activity;

    DalibusPropertyClick(MainActivity activity) { this.activity = activity; }

    public void onClick(View v) {
        // MainActivity.optionsMenu must already be set, since the item is looked up on each click.
        activity.onOptionsItemSelected(MainActivity.optionsMenu.findItem(R.id.menu_dalibus_property));
    }

}
