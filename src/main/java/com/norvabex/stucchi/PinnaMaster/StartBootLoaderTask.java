/*
 * Opens the BootLoader activity with request code 130 and passes selectedAddress as extra
 * "BootLoaderMac". The address is read when the task runs, 450 ms after the tap.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.Intent;

import com.norvabex.stucchi.BootLoader.BootLoader;

class StartBootLoaderTask implements Runnable {

    final DeviceClickListener parent;

    StartBootLoaderTask(DeviceClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Intent intent = new Intent(parent.activity, BootLoader.class);
        intent.putExtra("BootLoaderMac", MainActivity.selectedAddress);
        parent.activity.startActivityForResult(intent, 130);
    }
}
