package com.norvabex.stucchi.BootLoader;

import android.view.MotionEvent;
import android.view.View;

class SubmitButtonTouchListener implements View.OnTouchListener {

	final BootLoader owner;

	SubmitButtonTouchListener(BootLoader pk) {
		owner = pk;
	}
	/**
	 * Returning true on ACTION_DOWN is what makes ACTION_UP arrive here. The pressed background is
	 * set on down.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.background = owner.buttonBackground(BootLoader.connectButton, true);
			BootLoader.connectButton.setBackground(owner.background);
			return true;
		case MotionEvent.ACTION_UP:
			int x = (int) event.getX();
			int y = (int) event.getY();
			// A release outside the button bounds restores the normal background and does not
			// click.
			if (!(x >= 0 && x <= BootLoader.connectButton.getWidth())) {
				owner.background = owner.buttonBackground(BootLoader.connectButton, false);
				BootLoader.connectButton.setBackground(owner.background);
				break;
			} else if (!(y >= 0 && y <= BootLoader.connectButton.getHeight())) {
				owner.background = owner.buttonBackground(BootLoader.connectButton, false);
				BootLoader.connectButton.setBackground(owner.background);
				break;
			}
			// A release inside the button clicks without restoring the background here.
			BootLoader.connectButton.performClick();
			break;
		default:
			return false;
		}
		return true;
	}
}
