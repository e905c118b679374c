/*
 * Bound Android service that owns one GATT client connection and lets the app's screens use it. A
 * client binds, calls initialize to get the Bluetooth adapter, and then calls connect with a
 * device address. Once the link is up, enableUartNotify or enableNotifyAll switch on
 * notifications, and writeTx, writeGChar, writeHChar, writeIChar and readHChar exchange bytes with
 * characteristics of two GATT services. The connection in bluetoothGatt and its address in
 * bluetoothAddress are shared by all methods: connect sets both, and close, which onUnbind also
 * runs, clears both.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

public class BleService extends Service
{	
	private final static String TAG = BleService.class.getSimpleName();
	/**
	 * Descriptor on each notifying characteristic; writing ENABLE_NOTIFICATION_VALUE to it asks
	 * the device to start sending notifications.
	 */
	public final static UUID DESCRIPTOR_UUID = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/**
	 * Service that holds the write characteristic used by writeTx and the notify characteristic
	 * used by enableUartNotify.
	 */
	public final static UUID UART_SERVICE_UUID = UUID.fromString("6a400F01-b7a3-f393-e0aa-e60e25dfcf8e");
	public final static UUID UART_WRITE_UUID = UUID.fromString("6a400F02-b7a3-f393-e0aa-e60e25dfcf8e"); 
	public final static UUID UART_NOTIFY_UUID = UUID.fromString("6a400F03-b7a3-f393-e0aa-e60e25dfcf8e"); 
	public final static UUID SERVICE_UUID = UUID.fromString("00001523-1212-efde-1523-785feabcd123");
	public final static UUID CHAR_F_UUID = UUID.fromString("00001524-1212-efde-1523-785feabcd123"); 
	public final static UUID CHAR_G_UUID = UUID.fromString("00001527-1212-efde-1523-785feabcd123");
	public final static UUID CHAR_H_UUID = UUID.fromString("00001525-1212-efde-1523-785feabcd123"); 
	public final static UUID CHAR_I_UUID = UUID.fromString("00001526-1212-efde-1523-785feabcd123"); 
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Null until connect creates it, and null again after close. The write methods and both enable
	 * methods call it directly, so connect must have run first; the enable methods turn any
	 * exception from a null value into false.
	 */
	BluetoothGatt bluetoothGatt;
	/**
	 * Address behind bluetoothGatt; connect compares against it to reuse the existing GATT object
	 * for the same device.
	 */
	private String bluetoothAddress;
	private final BleGattCallback gattCallback = new BleGattCallback(this);
	private final IBinder binder = new BleServiceBinder(this);

	/**
	 * Sends the action through the app-local broadcast manager, with the characteristic's value at
	 * call time under AAG-EXTRA_DATA and the device address; receivers select on the action
	 * string.
	 */
	final void broadcast(String action,
			final BluetoothGattCharacteristic characteristic,
			final String deviceAddress)
	{
		final Intent intent;
		intent = new Intent(action);
		intent.putExtra("AAG-EXTRA_DATA", characteristic.getValue());
		intent.putExtra("AAG-EXTRA_DATA_DEVICE_ADDRESS", deviceAddress);

		android.a.a.b.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	/**
	 * Variant without a data extra; every not-supported notice in this class goes through it.
	 */
	final void broadcast(String action, final String deviceAddress)
	{
		final Intent intent;
		intent = new Intent(action);
		intent.putExtra("AAG-EXTRA_DATA_DEVICE_ADDRESS", deviceAddress);
		android.a.a.b.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		// After using a given device, you should make sure that
		// BluetoothGatt.close() is called
		// such that resources are cleaned up properly. Here close() is
		// invoked when the UI is disconnected from the Service.
		close();
		return super.onUnbind(intent);
	}
	
	/**
	 * Sets the bytes on the UART write characteristic and queues writeCharacteristic. The boolean
	 * only says whether the request was started, and it is logged rather than returned; the
	 * outcome arrives at gattCallback. A missing service or characteristic sends the not-supported
	 * broadcast instead.
	 */
	public void writeTx(byte[] bytes){
		final BluetoothGattService gattService = bluetoothGatt.getService(UART_SERVICE_UUID);
		if (gattService == null)
		{
			broadcast("AAG-DEVICE_DOES_NOT_SUPPORT_SYSTEM",
					bluetoothGatt.getDevice().getAddress());
		}else{
			final BluetoothGattCharacteristic dimmRchar = gattService
					.getCharacteristic(UART_WRITE_UUID);
			if (dimmRchar == null)
			{
				broadcast("AAG-DEVICE_DOES_NOT_SUPPORT_SYSTEM",
						bluetoothGatt.getDevice().getAddress());
			}else{
				dimmRchar.setValue(bytes);
				boolean status = bluetoothGatt.writeCharacteristic(dimmRchar);
				Log.d(TAG, "write TXchar - status=" + status);
			}
		}
	}

	/**
	 * Fetches the BluetoothManager once and keeps it, but fetches the adapter on every call.
	 * Returns false when either is unavailable; connect returns false until an adapter has been
	 * stored here.
	 */
	public boolean initialize() {
		// Get a reference to BluetoothAdapter through BluetoothManager.
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null)
			{
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null)
		{
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	/**
	 * Returns true when a connection attempt was started, not when the link is up; the result
	 * arrives on gattCallback. Example: calling connect(a) twice with no close in between takes
	 * the reconnect branch the second time, calls connect() on the same GATT object, and returns
	 * that call's result.
	 */
	public boolean connect(final String address)
	{
		if (bluetoothAdapter == null || address == null)
		{
			return false;
		}

		// Previously connected device. Try to reconnect.
		if (bluetoothAddress != null && address.equals(bluetoothAddress)
				&& bluetoothGatt != null)
		{
			if (bluetoothGatt.connect())
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		if (device == null)
		{
			return false;
		}
		// We want to directly connect to the device, so we are setting the autoConnect
		// parameter to false.
		bluetoothGatt = device.connectGatt(this, false, gattCallback);
		// Stored only after connectGatt is issued, so a later call with this address takes the
		// reconnect branch.
		bluetoothAddress = address;
		return true;
	}

	/**
	 * Drops the link but keeps bluetoothGatt and bluetoothAddress, so connect with the same
	 * address can reuse them; close is what releases them.
	 */
	public void disconnect()
	{
		if (bluetoothAdapter == null || bluetoothGatt == null)
		{
			return;
		}
		bluetoothGatt.disconnect();
	}

	/**
	 * Same steps as writeTx, for characteristic G of the second service; the result of the write
	 * call is not used.
	 */
	public void writeGChar(byte[] bytes){
		final BluetoothGattService gattService = bluetoothGatt.getService(SERVICE_UUID);
		if (gattService == null)
		{
			broadcast("AAG-DEVICE_DOES_NOT_SUPPORT_SYSTEM",
					bluetoothGatt.getDevice().getAddress());
		}else{
			final BluetoothGattCharacteristic dimmRchar = gattService
					.getCharacteristic(CHAR_G_UUID);
			if (dimmRchar == null)
			{
				broadcast("AAG-DEVICE_DOES_NOT_SUPPORT_SYSTEM",
						bluetoothGatt.getDevice().getAddress());
			}else{
				dimmRchar.setValue(bytes);
				bluetoothGatt.writeCharacteristic(dimmRchar);
			}
		}
	}

	/**
	 * Releases the GATT client and clears both fields. A second call returns at once because
	 * bluetoothGatt is null, and the next connect builds a new client.
	 */
	public void close()
	{
		if (bluetoothGatt == null)
		{
			return;
		}
		bluetoothAddress = null;
		bluetoothGatt.close();
		bluetoothGatt = null;
	}

	/**
	 * Same steps as writeGChar, for characteristic H.
	 */
	public void writeHChar(byte[] bytes){
		final BluetoothGattService gattService = bluetoothGatt.getService(SERVICE_UUID);
		if (gattService == null)
		{
			broadcast("AAG-DEVICE_DOES_NOT_SUPPORT_SYSTEM",
					bluetoothGatt.getDevice().getAddress());
		}else{
			final BluetoothGattCharacteristic dimmRchar = gattService
					.getCharacteristic(CHAR_H_UUID);
			if (dimmRchar == null)
			{
				broadcast("AAG-DEVICE_DOES_NOT_SUPPORT_SYSTEM",
						bluetoothGatt.getDevice().getAddress());
			}else{
				dimmRchar.setValue(bytes);
				bluetoothGatt.writeCharacteristic(dimmRchar);
			}
		}
	}

	/**
	 * Unlike the write methods, first checks the adapter and the client and only logs when either
	 * is missing. The read is asynchronous: the value is delivered to gattCallback, not returned
	 * here.
	 */
	public void readHChar(){
		// Characteristic H is read here as well as written by writeHChar
		if (bluetoothAdapter == null || bluetoothGatt == null)
		{
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		final BluetoothGattService gattService = bluetoothGatt.getService(SERVICE_UUID);
		if (gattService == null)
		{
			broadcast("AAG-DEVICE_DOES_NOT_SUPPORT_SYSTEM",
					bluetoothGatt.getDevice().getAddress());
		}else{
			final BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(CHAR_H_UUID);
			if (characteristic == null)
			{
				broadcast("AAG-DEVICE_DOES_NOT_SUPPORT_SYSTEM",
						bluetoothGatt.getDevice().getAddress());
			}else{
				bluetoothGatt.readCharacteristic(characteristic);
			}
		}
	}

	/**
	 * Same steps as writeGChar, for characteristic I.
	 */
	public void writeIChar(byte[] bytes){
		final BluetoothGattService gattService = bluetoothGatt.getService(SERVICE_UUID);
		if (gattService == null)
		{
			broadcast("AAG-DEVICE_DOES_NOT_SUPPORT_SYSTEM",
					bluetoothGatt.getDevice().getAddress());
		}else{
			final BluetoothGattCharacteristic dimmRchar = gattService
					.getCharacteristic(CHAR_I_UUID);
			if (dimmRchar == null)
			{
				broadcast("AAG-DEVICE_DOES_NOT_SUPPORT_SYSTEM",
						bluetoothGatt.getDevice().getAddress());
			}else{
				dimmRchar.setValue(bytes);
				bluetoothGatt.writeCharacteristic(dimmRchar);
			}
		}
	}

	/**
	 * Turns on UART notifications in two steps: setCharacteristicNotification lets the local stack
	 * pass them on, and the descriptor write asks the device to send them. Returns true once both
	 * are issued. Returns false for a missing characteristic, for a missing service (which also
	 * broadcasts), or for any exception, such as a null bluetoothGatt or a characteristic without
	 * the descriptor.
	 */
	public boolean enableUartNotify()
	{
		try
		{
			final boolean isGattServiceFound;
			final boolean isNotifyChar;

			final BluetoothGattService gattService = bluetoothGatt.getService(UART_SERVICE_UUID);
			if (gattService == null)
			{
				isGattServiceFound = false;
			}else
				isGattServiceFound = true;

			if (isGattServiceFound){
				final BluetoothGattCharacteristic uartChar = gattService
						.getCharacteristic(UART_NOTIFY_UUID);
				if (uartChar == null)
				{
					isNotifyChar = false;
				}else
					isNotifyChar = true;

				if (isNotifyChar){ 
					bluetoothGatt.setCharacteristicNotification(uartChar, true);

					final BluetoothGattDescriptor descriptor = uartChar
							.getDescriptor(DESCRIPTOR_UUID);
					descriptor
					.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					// Completes asynchronously; its result is reported to gattCallback.
					bluetoothGatt.writeDescriptor(descriptor);								
				}else
					return false;
			}else
			{ 
				broadcast("AAG-DEVICE_DOES_NOT_SUPPORT_SYSTEM",
						bluetoothGatt.getDevice().getAddress());
				return false;			
			}					
			return true;
		}
		catch (final Exception ex)
		{
			return false;
		}
	}


	/**
	 * Writes the characteristic's CCC descriptor, so that the peripheral sends its notifications.
	 * One GATT write runs at a time: enableNotifyAll writes F's, and each one written starts the
	 * next, G, H, then I (BleGattCallback.onDescriptorWrite).
	 */
	boolean enableNotifyDescriptor(final BluetoothGattCharacteristic characteristic)
	{
		final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(DESCRIPTOR_UUID);
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		return bluetoothGatt.writeDescriptor(descriptor);
	}

	/**
	 * Needs all four of F, G, H and I; if any one is missing, none is enabled and the method
	 * returns false. Local delivery is switched on for all four at once, but only F's descriptor
	 * write starts here. Any exception yields false.
	 */
	public boolean enableNotifyAll()
	{
		try
		{
			final boolean isGattServiceFound;
			final boolean isNotifyCharF;
			final boolean isNotifyCharG;
			final boolean isNotifyCharH;
			final boolean isNotifyCharI;

			final BluetoothGattService gattService = bluetoothGatt.getService(SERVICE_UUID);
			if (gattService == null)
			{
				isGattServiceFound = false;
			}else
				isGattServiceFound = true;

			if (isGattServiceFound){
				final BluetoothGattCharacteristic uartCharF = gattService
						.getCharacteristic(CHAR_F_UUID);
				if (uartCharF == null)
				{
					isNotifyCharF = false;
				}else
					isNotifyCharF = true;
				final BluetoothGattCharacteristic uartCharG = gattService
						.getCharacteristic(CHAR_G_UUID);
				if (uartCharG == null)
				{
					isNotifyCharG = false;
				}else
					isNotifyCharG = true;
				final BluetoothGattCharacteristic uartCharH = gattService
						.getCharacteristic(CHAR_H_UUID);
				if (uartCharH == null)
				{
					isNotifyCharH = false;
				}else
					isNotifyCharH = true;
				final BluetoothGattCharacteristic uartCharI = gattService
						.getCharacteristic(CHAR_I_UUID);
				if (uartCharI == null)
				{
					isNotifyCharI = false;
				}else
					isNotifyCharI = true;

				if (isNotifyCharF && isNotifyCharG && isNotifyCharH && isNotifyCharI)
				{ 
					bluetoothGatt.setCharacteristicNotification(uartCharF, true);

					bluetoothGatt.setCharacteristicNotification(uartCharG, true);
					bluetoothGatt.setCharacteristicNotification(uartCharH, true);
					bluetoothGatt.setCharacteristicNotification(uartCharI, true);
					// The boolean from this first write is not used; the method returns true
					// either way.
					enableNotifyDescriptor(uartCharF);
				}else
					return false;
			}else
			{ 
				broadcast("AAG-DEVICE_DOES_NOT_SUPPORT_SYSTEM",
						bluetoothGatt.getDevice().getAddress());
				return false;			
			}					
			return true;
		}
		catch (final Exception ex)
		{
			return false;
		}
	}

}
