/*
 * Each click bumps the owner's lastByte counter. The fifth click reloads the raw firmware resource
 * into firmwareData and shows two running-sum values in firmwareParamsLabel; any other count hides
 * the label.
 */
package com.norvabex.stucchi.BootLoader;

import android.view.View;

import com.norvabex.stucchi.Pinnamaster1.R;

import java.io.InputStream;
import java.util.Arrays;

class FirmwareChecksumClickListener implements View.OnClickListener {
	final BootLoader owner;

	FirmwareChecksumClickListener(BootLoader pk) {
		owner = pk;
	}
	public void onClick(View v) {
		// lastByte is a byte, so after 127 it wraps to -128 and only reaches 5 again after 256
		// more clicks.
		owner.lastByte = (byte) (owner.lastByte + 1);
		if (owner.lastByte == 5) {
			Arrays.fill(owner.firmwareData, (byte) 0);
			InputStream chis;
			try {
				chis = owner.getResources().openRawResource(R.raw.aag_app);
				owner.firmwareLength = chis.available();
				chis.read(owner.firmwareData);
				chis.close();
				// Rounds the length up to a multiple of 4, e.g. 10 becomes 12; the padding bytes
				// stay 0 from the fill above.
				if (owner.firmwareLength % 4 != 0)
					owner.firmwareLength += (4 - (owner.firmwareLength % 4));
			} catch (Exception e) {
			}
			int sm1 = 0, sm2 = 0, i;
			for (i = 0; i < owner.firmwareLength - 1; i++) {
				sm1 += owner.firmwareData[i];
				sm2 += sm1;
			}
			owner.firmwareParamsLabel.setText("Fw: Msb-" + ((sm1 - sm2) & 0xff) + " Lsb-" + ((sm2 - sm1 - sm1) & 0xff));
			owner.firmwareParamsLabel.setVisibility(View.VISIBLE);
		} else
			owner.firmwareParamsLabel.setVisibility(View.INVISIBLE);
	}
}
