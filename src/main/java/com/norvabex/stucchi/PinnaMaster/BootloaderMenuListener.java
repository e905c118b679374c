/*
 * Routes a click on the bootloader button into the activity's own menu handling, so the button and
 * the bootloader menu item share one code path.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

import com.norvabex.stucchi.Pinnamaster1.R;

// Proxies the bootloader button to onOptionsItemSelected(R.id.menu_bootloader).
class BootloaderMenuListener implements View.OnClickListener {

    final MainActivity activity;

    BootloaderMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Looks up the item on the static optionsMenu at every click, so that menu must already
        // exist.
        activity.onOptionsItemSelected(MainActivity.optionsMenu.findItem(R.id.menu_bootloader));
    }
}
