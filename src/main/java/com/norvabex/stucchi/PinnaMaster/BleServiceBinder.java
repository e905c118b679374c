/*
 * Binder handed to clients bound to the service, so they can reach the running BleService instance
 * through getService.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.os.Binder;

public class BleServiceBinder extends Binder {
	final BleService service;

	public BleServiceBinder(BleService service) {
		this.service = service;
	}

	BleService getService() {
		return service;
	}
}
