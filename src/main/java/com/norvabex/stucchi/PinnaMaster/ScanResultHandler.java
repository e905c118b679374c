/*
 * Checks one scan result for the ResetPassword screen. It stops scanning, copies the record into
 * the activity's buffer and accepts only a device named "AAG" or "AAG." whose address equals the
 * activity's address. A match sets bootState and connects. Any other result zeroes the buffer and
 * restarts the scan, so scanning goes on until the wanted device appears.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Arrays;

class ScanResultHandler implements Runnable {

    final ScanResultDispatcher parent;
    private final byte[] scanRecord;
    private final BluetoothDevice device;

    ScanResultHandler(ScanResultDispatcher parent, byte[] scanRecord, BluetoothDevice device) {
        this.parent = parent;
        this.scanRecord = scanRecord;
        this.device = device;
    }

    @Override
    public void run() {
        boolean restartScan = true;
        this.parent.parent.activity.bluetoothAdapter.stopLeScan(this.parent.parent.activity.scanCallback);
        // Copies scanRecord.length bytes, so buffer must be at least that long; byte 14 of the
        // copy is tested next.
        System.arraycopy(scanRecord, 0, this.parent.parent.activity.buffer, 0, scanRecord.length);
        // Connect only to the selected AAG device; otherwise keep scanning.
        if ((MainActivity.passwordRequired || this.parent.parent.activity.buffer[14] == 1) && device.getName() != null && (device.getName().equals("AAG") || device.getName().equals("AAG.")) && device.getAddress().equals(this.parent.parent.activity.address)) {
            LogFile.log(getClass().getSimpleName(), "Device Found Ready To connect");
            this.parent.parent.activity.setScanning(false);
            // passwordRequired selects bootState 5. Otherwise the match came from buffer[14] == 1,
            // which selects 16; for example, a record with byte 14 set to 1 from "AAG." at the
            // right address gives 16.
            if (MainActivity.passwordRequired) {
                LogFile.log(getClass().getSimpleName(), "Connect Device For Set Password Flag");
                MainActivity.bootState = 5;
            } else {
                LogFile.log(getClass().getSimpleName(), "Connect Device For Reset Password");
                MainActivity.bootState = 16;
            }
            MainActivity.bleInterface.bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(this.parent.parent.activity.address);
            MainActivity.bleInterface.bleService.connect(this.parent.parent.activity.address);
            restartScan = false;
        }
        if (restartScan) {
            // Zeroing the buffer stops bytes of a longer earlier record from remaining at index 14
            // for the next check.
            Arrays.fill(this.parent.parent.activity.buffer, (byte)0);
            this.parent.parent.activity.bluetoothAdapter.startLeScan(this.parent.parent.activity.scanCallback);
        }
    }
}
