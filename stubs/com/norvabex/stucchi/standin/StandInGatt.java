package com.norvabex.stucchi.standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the GATT link to a stand-in module (a Robolectric shadow). It connects, offers the
 * module's services (the UART service, or the second service of the one- and two-channel
 * family), hands each written frame to the module and sends its answer back as a notification on
 * the main looper, once the app has written that characteristic's CCC descriptor (one descriptor
 * write at a time, as on a device); when the module drops the link, the link reports disconnected.
 */
@Implements(BluetoothGatt.class)
public class StandInGatt extends ShadowBluetoothGatt {
    static final UUID UART_SERVICE = UUID.fromString("6a400f01-b7a3-f393-e0aa-e60e25dfcf8e");
    static final UUID UART_WRITE = UUID.fromString("6a400f02-b7a3-f393-e0aa-e60e25dfcf8e");
    static final UUID UART_NOTIFY = UUID.fromString("6a400f03-b7a3-f393-e0aa-e60e25dfcf8e");
    static final UUID SERVICE = UUID.fromString("00001523-1212-efde-1523-785feabcd123");
    static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final String[] FAMILY_CHARS = {"1524", "1527", "1525", "1526"};

    @RealObject
    BluetoothGatt gatt;
    StandInModule module;
    BluetoothGattCallback callback;
    boolean linked;
    /** The characteristics whose notifications the app enabled, and a descriptor write under way. */
    final Set<UUID> notifyOn = new HashSet<>();
    boolean descriptorPending;
    final List<BluetoothGattService> services = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper());

    void open(StandInModule module, BluetoothGattCallback callback) {
        this.module = module;
        this.callback = callback;
        if (module == null) {
            return;
        }
        module.link = this;
        services.clear();
        notifyOn.clear();
        descriptorPending = false;
        if (module.channels == 0) {
            BluetoothGattService uart = new BluetoothGattService(UART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            uart.addCharacteristic(new BluetoothGattCharacteristic(UART_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            uart.addCharacteristic(notifying(UART_NOTIFY));
            services.add(uart);
        } else {
            BluetoothGattService family = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (String id : FAMILY_CHARS) {
                family.addCharacteristic(notifying(UUID.fromString("0000" + id + "-1212-efde-1523-785feabcd123")));
            }
            services.add(family);
        }
        linked = true;
        handler.postDelayed(() -> callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED), 50);
    }

    static BluetoothGattCharacteristic notifying(UUID uuid) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        return characteristic;
    }

    /** A reconnect on the same link object. */
    @Implementation
    @Override
    protected boolean connect() {
        if (module == null) {
            return false;
        }
        open(module, callback);
        return true;
    }

    @Implementation
    @Override
    protected boolean discoverServices() {
        handler.postDelayed(() -> {
            if (linked) {
                callback.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
            }
        }, 50);
        return true;
    }

    @Implementation
    @Override
    protected List<BluetoothGattService> getServices() {
        // Unlike Android, which gives an empty list until service discovery completes, this stub
        // fills the services when the link opens, so they are there before discoverServices is
        // called.
        return services;
    }

    @Implementation
    @Override
    protected BluetoothGattService getService(UUID uuid) {
        for (BluetoothGattService service : services) {
            if (service.getUuid().equals(uuid)) {
                return service;
            }
        }
        return null;
    }

    @Implementation
    @Override
    protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        // Both arguments are ignored and only the link state is returned; on Android this call
        // turns on local delivery of notifications, but here the CCC descriptor write alone
        // decides which notifications reach the app.
        return linked;
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        // Android refuses a new request while any GATT operation is still under way; this stub
        // blocks only a second descriptor write and lets reads and characteristic writes through
        // meanwhile.
        if (!linked || descriptorPending) {
            return false;
        }
        descriptorPending = true;
        if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            notifyOn.add(descriptor.getCharacteristic().getUuid());
        }
        handler.postDelayed(() -> {
            descriptorPending = false;
            if (linked) {
                callback.onDescriptorWrite(gatt, descriptor, BluetoothGatt.GATT_SUCCESS);
            }
        }, 10);
        return true;
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Unlike Android, this stub ignores the characteristic's write properties and never calls
        // onCharacteristicWrite; the app learns of the write only through the reply notification.
        if (!linked) {
            return false;
        }
        byte[] frame = characteristic.getValue();
        byte[] reply = module.onWrite(characteristic.getUuid(), frame);
        BluetoothGattCharacteristic notify = characteristic.getUuid().equals(UART_WRITE)
                ? getService(UART_SERVICE).getCharacteristic(UART_NOTIFY) : characteristic;
        if (reply != null && notifyOn.contains(notify.getUuid())) {
            handler.postDelayed(() -> {
                if (linked) {
                    notify.setValue(reply);
                    callback.onCharacteristicChanged(gatt, notify);
                }
            }, 20);
        }
        if (module.dropLink) {
            module.dropLink = false;
            handler.postDelayed(this::drop, 30);
        }
        return true;
    }

    @Implementation
    @Override
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (!linked) {
            return false;
        }
        byte[] value = module.onRead(characteristic.getUuid());
        handler.postDelayed(() -> {
            if (linked) {
                characteristic.setValue(value);
                callback.onCharacteristicRead(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
            }
        }, 20);
        return true;
    }

    /** The module closes the link. */
    void drop() {
        if (linked) {
            linked = false;
            callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    @Implementation
    @Override
    protected void disconnect() {
        if (linked) {
            handler.postDelayed(this::drop, 20);
        }
    }

    @Implementation
    @Override
    protected void close() {
        linked = false;
    }
}
