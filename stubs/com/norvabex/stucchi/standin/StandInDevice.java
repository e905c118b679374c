package com.norvabex.stucchi.standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Stand-in for a remote Bluetooth device (a Robolectric shadow): its name is the stand-in
 * module's at that address, and connectGatt connects to that module.
 */
@Implements(BluetoothDevice.class)
public class StandInDevice extends ShadowBluetoothDevice {
    @RealObject
    BluetoothDevice device;

    @Implementation
    @Override
    protected String getName() {
        StandInModule module = StandInModule.at(device.getAddress());
        return module != null ? module.name : super.getName();
    }

    @Implementation
    @Override
    protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback) {
        BluetoothGatt gatt = super.connectGatt(context, autoConnect, callback);
        ((StandInGatt) Shadow.extract(gatt)).open(StandInModule.at(device.getAddress()), callback);
        return gatt;
    }
}
