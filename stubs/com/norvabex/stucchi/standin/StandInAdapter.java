package com.norvabex.stucchi.standin;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * Stand-in for the Bluetooth adapter's LE scan (a Robolectric shadow): each scan reports every
 * stand-in module in range, with its advertisement record, on the main looper.
 */
@Implements(BluetoothAdapter.class)
public class StandInAdapter extends ShadowBluetoothAdapter {

    @Implementation
    @Override
    protected boolean startLeScan(BluetoothAdapter.LeScanCallback callback) {
        super.startLeScan(callback);
        Handler handler = new Handler(Looper.getMainLooper());
        int delay = 100;
        for (StandInModule module : StandInModule.inRange) {
            handler.postDelayed(() -> {
                if (getLeScanCallbacks().contains(callback)) {
                    callback.onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(module.address), -60, module.advert());
                }
            }, delay);
            delay += 100;
        }
        return true;
    }
}
