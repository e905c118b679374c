/*
 * Holds the Bluetooth objects of the app's BLE link and tears the link down again. The constructor
 * fetches the default adapter and ends the activity with a toast when the device has none.
 * createIntentFilter lists the broadcast actions that the state receiver listens for.
 * disconnectBle undoes the scan, the GATT connection, the receiver registration and the service
 * binding, in that order.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

public class BleConnectActivity extends MainActivity
{
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothAdapter scanAdapter;
    public BluetoothDevice bluetoothDevice;
    public BleService bleService;

    public BleConnectActivity(Context appContext, Handler handler)
    {
        bleService = null;
        bluetoothDevice = null;
        bluetoothAdapter = null;
        scanAdapter = null;
        // The default adapter replaces the null set just above; on a device without Bluetooth it
        // stays null, and the activity is finished.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null)
        {
            Toast.makeText(appContext, appContext.getString(R.string.bluetooth_no_available), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Static, and it builds a new filter on each call, so every registration gets its own copy of
     * the same eight actions.
     */
    public static IntentFilter createIntentFilter()
    {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AAG-ACTION_GATT_CONNECTED");
        intentFilter.addAction("AAG-ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("AAG-ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("AAG-ACTION_DATA_AVAILABLE");
        intentFilter.addAction("AAG-NECTO_ON_OFF");
        intentFilter.addAction("AAG-NECTO_DIMMING_LEVEL");
        intentFilter.addAction("AAG-NECTO_PASWORD");
        intentFilter.addAction("AAG-DEVICE_DOES_NOT_SUPPORT_SYSTEM");
        return intentFilter;
    }

    /**
     * Works on the shared bleInterface object rather than on this instance's fields. Any exception
     * silently skips the steps after it.
     */
    public void disconnectBle()
    {
        try
        {
            if (bleInterface.scanAdapter != null)
            {
                // stopLeScan is given the same callback object that started the scan, and the
                // adapter reference is dropped so a second call skips this step.
                bleInterface.scanAdapter.stopLeScan(leScanCallback);
                bleInterface.scanAdapter = null;
            }
            if ((bleInterface.bluetoothDevice != null) || (bleInterface.bleService != null))
                bleInterface.bleService.close();
            // The receiver is unregistered before the service is unbound and stopped; the shared
            // service reference is cleared only at the end.
            android.a.a.b.LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
            unbindService(serviceConnection);
            bleInterface.bleService.stopSelf();
            bleInterface.bleService = null;
        }
        catch (Exception e)
        {
        }
    }


}
