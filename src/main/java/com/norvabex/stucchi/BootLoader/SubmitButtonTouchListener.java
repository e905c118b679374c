/*
 * Gives the connect button a pressed look on touch-down and decides on release whether the touch
 * counts as a click. Each look is built by the owner's createButtonDrawable and stored in its
 * shared buttonBackground field before being set on the button.
 */
package com.norvabex.stucchi.BootLoader;

import android.view.MotionEvent;
import android.view.View;

class SubmitButtonTouchListener implements View.OnTouchListener {

	final BootLoader owner;

	SubmitButtonTouchListener(BootLoader pk) {
		owner = pk;
	}
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.buttonBackground = owner.createButtonDrawable(BootLoader.connectButton, true);
			BootLoader.connectButton.setBackground(owner.buttonBackground);
			// Returning true for ACTION_DOWN claims the gesture, which is what makes the matching
			// ACTION_UP reach this listener.
			return true;
		case MotionEvent.ACTION_UP:
			int x = (int) event.getX();
			int y = (int) event.getY();
			// A release left of 0, past the width, or outside the height is treated as cancelled:
			// the normal look comes back and no click fires.
			if (!(x >= 0 && x <= BootLoader.connectButton.getWidth())) {
				owner.buttonBackground = owner.createButtonDrawable(BootLoader.connectButton, false);
				BootLoader.connectButton.setBackground(owner.buttonBackground);
				break;
			} else if (!(y >= 0 && y <= BootLoader.connectButton.getHeight())) {
				owner.buttonBackground = owner.createButtonDrawable(BootLoader.connectButton, false);
				BootLoader.connectButton.setBackground(owner.buttonBackground);
				break;
			}
			BootLoader.connectButton.performClick();
			break;
		default:
			return false;
		}
		return true;
	}
}
