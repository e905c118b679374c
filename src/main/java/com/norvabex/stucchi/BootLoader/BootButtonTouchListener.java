package com.norvabex.stucchi.BootLoader;

import android.view.MotionEvent;
import android.view.View;

class BootButtonTouchListener implements View.OnTouchListener {
	final BootLoader owner;

	BootButtonTouchListener(BootLoader pk) {
		owner = pk;
	}
	/**
	 * Returning true on ACTION_DOWN is what makes ACTION_UP arrive here. Other actions return
	 * false.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.background = owner.buttonBackground(BootLoader.bootButton, true);
			BootLoader.bootButton.setBackground(owner.background);
			return true;
		case MotionEvent.ACTION_UP:
			int x = (int) event.getX();
			int y = (int) event.getY();
			// A release outside the button bounds restores the normal background and does not
			// click.
			if (!(x >= 0 && x <= BootLoader.bootButton.getWidth())) {
				owner.background = owner.buttonBackground(BootLoader.bootButton, false);
				BootLoader.bootButton.setBackground(owner.background);
				break;
			} else if (!(y >= 0 && y <= BootLoader.bootButton.getHeight())) {
				owner.background = owner.buttonBackground(BootLoader.bootButton, false);
				BootLoader.bootButton.setBackground(owner.background);
				break;
			}
			// A release inside the button clicks without restoring the background here.
			BootLoader.bootButton.performClick();
			break;
		default:
			return false;
		}
		return true;
	}
}
