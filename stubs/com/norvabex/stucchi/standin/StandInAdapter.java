/*
 * Each report posts the next one 100 ms later, so with n modules in range each comes up every n ×
 * 100 ms. startLeScan always returns true here.
 */
package com.norvabex.stucchi.standin;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * Stand-in for the Bluetooth adapter's LE scan (a Robolectric shadow): while a scan runs, the
 * stand-in modules in range advertise in turn, each with its advertisement record, on the main
 * looper.
 */
@Implements(BluetoothAdapter.class)
public class StandInAdapter extends ShadowBluetoothAdapter {
    /** Scans started so far; only the latest one reports. */
    int scans;
    /** Advertisements so far: the turn carries over to the next scan, so that every module in range comes up. */
    int turn;

    @Implementation
    @Override
    protected boolean startLeScan(BluetoothAdapter.LeScanCallback callback) {
        super.startLeScan(callback);
        advertise(callback, ++scans);
        return true;
    }

    /** The modules in range advertise in turn, one every 100 ms, while this scan is the latest and runs. */
    void advertise(BluetoothAdapter.LeScanCallback callback, int scan) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (scan == scans && getLeScanCallbacks().contains(callback) && !StandInModule.inRange.isEmpty()) {
                StandInModule module = StandInModule.inRange.get(turn++ % StandInModule.inRange.size());
                callback.onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(module.address), -60, module.advert());
                advertise(callback, scan);
            }
        }, 100);
    }
}
