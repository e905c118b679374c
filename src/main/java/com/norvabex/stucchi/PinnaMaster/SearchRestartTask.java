/*
 * Delayed task posted by SearchDialogClickListener; it reaches the controller through that
 * listener and calls sendLevels.
 */
package com.norvabex.stucchi.PinnaMaster;

class SearchRestartTask implements Runnable {

    final SearchDialogClickListener listener;

    SearchRestartTask(SearchDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.sendLevels();
    }
}
