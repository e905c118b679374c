package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

import com.norvabex.stucchi.Pinnamaster1.R;

class FirmwareUpdateClick implements View.OnClickListener {

    final MainActivity activity;

    FirmwareUpdateClick(MainActivity activity) { this.activity = activity; }

    public void onClick(View v) {
        // MainActivity.optionsMenu must already be set, since the item is looked up on each click.
        activity.onOptionsItemSelected(MainActivity.optionsMenu.findItem(R.id.menu_firmware_update));
    }

}
