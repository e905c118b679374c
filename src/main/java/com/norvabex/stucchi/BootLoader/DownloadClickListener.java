/*
 * Starts programming from the download button. It sets the shared state to 1, disables the button,
 * starts the programming thread unless BusLock is paused, and then unpauses BusLock.
 */
package com.norvabex.stucchi.BootLoader;

import android.view.View;

import com.norvabex.stucchi.PinnaMaster.LogFile;
import com.norvabex.stucchi.PinnaMaster.BusLock;

class DownloadClickListener implements View.OnClickListener {

        final BootLoaderDirect owner;

        DownloadClickListener(BootLoaderDirect owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View arg0) {

            BootLoaderDirect.state = 1;
            BootLoaderDirect.downloadButton.setEnabled(false);
            if (!BusLock.isPaused())
            {
                try
                {
                    // If the thread was already started or has been set to null, the exception is
                    // only logged.
                    BootLoaderDirect.programmingThread.start();
                } catch (Exception e) {
                    LogFile.log(this.getClass().getSimpleName(), "BootLoader Exception Error");
                }
            }
            // Runs on both paths, so a paused run resumes rather than a new thread starting.
            BusLock.unpause();
        }
    }
