package com.norvabex.stucchi.PinnaMaster;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import java.util.Arrays;
import java.util.UUID;

class BleGattCallback extends BluetoothGattCallback
{
    final BleService service;

    BleGattCallback(BleService service)
    {
        this.service = service;
    }

    /**
     * Called for notifications; the characteristic's UUID picks the action, and an unmatched UUID,
     * G included, is dropped without a broadcast.
     */
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (BleService.UART_NOTIFY_UUID.equals(characteristic.getUuid())) {
            service.broadcast("AAG-ACTION_DATA_AVAILABLE", characteristic, gatt.getDevice().getAddress());
        } else if (BleService.CHAR_F_UUID.equals(characteristic.getUuid())) {
            service.broadcast("AAG-NECTO_ON_OFF", characteristic, gatt.getDevice().getAddress());
        } else if (BleService.CHAR_H_UUID.equals(characteristic.getUuid())) {
            service.broadcast("AAG-NECTO_DIMMING_LEVEL", characteristic, gatt.getDevice().getAddress());
        } else if (BleService.CHAR_I_UUID.equals(characteristic.getUuid())) {
            service.broadcast("AAG-NECTO_PASWORD", characteristic, gatt.getDevice().getAddress());
        }
    }

    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Failed reads are ignored, so listeners only receive values from successful reads, with
        // the same UUID-to-action mapping as notifications.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (BleService.UART_NOTIFY_UUID.equals(characteristic.getUuid())) {
                service.broadcast("AAG-ACTION_DATA_AVAILABLE", characteristic, gatt.getDevice().getAddress());
            } else if (BleService.CHAR_F_UUID.equals(characteristic.getUuid())) {
                service.broadcast("AAG-NECTO_ON_OFF", characteristic, gatt.getDevice().getAddress());
            } else if (BleService.CHAR_H_UUID.equals(characteristic.getUuid())) {
                service.broadcast("AAG-NECTO_DIMMING_LEVEL", characteristic, gatt.getDevice().getAddress());
            } else if (BleService.CHAR_I_UUID.equals(characteristic.getUuid())) {
                service.broadcast("AAG-NECTO_PASWORD", characteristic, gatt.getDevice().getAddress());
            }
        }
    }

    /**
     * Intermediate states such as connecting or disconnecting produce no broadcast.
     */
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if(newState == BluetoothProfile.STATE_CONNECTED){
            // Discovery is started on the service's stored bluetoothGatt, not on the gatt
            // argument; its outcome arrives in onServicesDiscovered.
            this.service.bluetoothGatt.discoverServices();
            this.service.broadcast("AAG-ACTION_GATT_CONNECTED", gatt.getDevice().getAddress());
        }else if(newState == BluetoothProfile.STATE_DISCONNECTED){
            this.service.broadcast("AAG-ACTION_GATT_DISCONNECTED", gatt.getDevice().getAddress());
        }
    }

    /**
     * The CCC descriptor of F, G or H written (BleService.enableNotifyAll) starts the write of the
     * next one's: G, H, then I.
     */
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        final UUID[] order = {BleService.CHAR_F_UUID, BleService.CHAR_G_UUID, BleService.CHAR_H_UUID, BleService.CHAR_I_UUID};
        // indexOf returns -1 when the characteristic is not in the list.
        final int index = Arrays.asList(order).indexOf(descriptor.getCharacteristic().getUuid());
        if (index >= 0 && index < order.length - 1) {
            service.enableNotifyDescriptor(descriptor.getCharacteristic().getService().getCharacteristic(order[index + 1]));
        }
    }

    /**
     * A failed discovery produces no broadcast, so listeners waiting for services hear nothing.
     */
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if(status == BluetoothGatt.GATT_SUCCESS){
            this.service.broadcast("AAG-ACTION_GATT_SERVICES_DISCOVERED", gatt.getDevice().getAddress());
        }

    }
}
