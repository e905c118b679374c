package com.norvabex.stucchi.PinnaMaster;

import com.norvabex.stucchi.Pinnamaster1.R;

class AutoSearchRunnable implements Runnable {
	final LightGroupConfigurator configurator;

	AutoSearchRunnable(LightGroupConfigurator configurator) {
		this.configurator = configurator;
	}

	@Override
	public void run() {
		// Starts a search only if no search has probed the bus since the lists were cleared.
		if (LightGroupConfigurator.foundCount == 0)
			configurator.onOptionsItemSelected(configurator.menu.findItem(R.id.search_lamp_group));
	}
}
