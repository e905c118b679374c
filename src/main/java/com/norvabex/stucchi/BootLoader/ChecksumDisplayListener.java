/*
 * A hidden diagnostic on the logo image. When the tap counter reaches 5, the bundled application
 * image is loaded and two checksum bytes derived from a running sum and a sum of sums are shown in
 * the parameters label. Other taps hide the label, and the counter is not reset.
 */
package com.norvabex.stucchi.BootLoader;

import android.view.View;

import com.norvabex.stucchi.Pinnamaster1.R;

import java.io.InputStream;
import java.util.Arrays;

class ChecksumDisplayListener implements View.OnClickListener {

        final BootLoaderDirect owner;

        ChecksumDisplayListener(BootLoaderDirect owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {

            owner.clickCount++;
            if (owner.clickCount == 5) {
                Arrays.fill(owner.firmwareData, (byte) 0);
                try {
                    InputStream applicationStream = owner.getResources()
                            .openRawResource(R.raw.aag_app);
                    // The stream's available() count is taken as the image length, and the image
                    // must fit the firmwareData buffer.
                    owner.dataLength = applicationStream.available();
                    applicationStream.read(owner.firmwareData);
                    applicationStream.close();

                    // 32bit alignment
                    if ((owner.dataLength % 4) != 0) {
                        // Rounds up to a multiple of 4, so 1001 becomes 1004. The padding bytes
                        // are zero because the buffer was cleared first.
                        owner.dataLength += (4 - (owner.dataLength % 4));
                    }
                } catch (Exception ignored) {
                }

                int checkLsb = 0, checkMsb = 0;
                // Signed bytes are summed up to index dataLength-2. For bytes {1,2} with
                // dataLength 4, this gives checkLsb 3 and checkMsb 7, displayed as Msb 252 and Lsb
                // 1.
                for (int i = 0; i < (owner.dataLength - 1); i++) {
                    checkLsb += owner.firmwareData[i];
                    checkMsb += checkLsb;
                }

                owner.paramsLabel.setText("Fw: Msb-" + ((checkLsb - checkMsb) & 0xFF)
                        + " Lsb-" + ((checkMsb - checkLsb - checkLsb) & 0xFF));
                owner.paramsLabel.setVisibility(View.VISIBLE);

            } else {
                owner.paramsLabel.setVisibility(View.INVISIBLE);
            }
        }
    }
