package com.norvabex.stucchi.PinnaMaster;

import com.norvabex.stucchi.Pinnamaster1.R;

class AutoSearchRunnable implements Runnable {
	final LightGroupConfigurator configurator;

	AutoSearchRunnable(LightGroupConfigurator configurator) {
		this.configurator = configurator;
	}

	@Override
	public void run() {
		// Starts a search only if the first found-lamp slot was never set or still holds the "!"
		// placeholder.
		if (LightGroupConfigurator.lampNames[0] == null || LightGroupConfigurator.lampNames[0].matches("!"))
			configurator.onOptionsItemSelected(configurator.menu.findItem(R.id.search_lamp_group));
	}
}
