/*
 * Listens for a dialog being cancelled; onCancel is empty, so cancelling sends nothing and changes
 * no controller state.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.DialogInterface;

class FadeDialogCancelListener implements DialogInterface.OnCancelListener {
	
	final LightController controller;
    
	
	FadeDialogCancelListener(LightController lightController) {
	  this.controller = lightController;
	}
	
	
	
    @Override
    public void onCancel(DialogInterface dialog) {
	}

}
