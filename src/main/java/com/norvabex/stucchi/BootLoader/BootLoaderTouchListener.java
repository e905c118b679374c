package com.norvabex.stucchi.BootLoader;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the start button a pressed look on touch-down, and on release either fires its click or
 * restores the unpressed look.
 */
class BootLoaderTouchListener implements View.OnTouchListener
{
	final BootLoaderDirect owner;

	BootLoaderTouchListener(final BootLoaderDirect direct)
	{
		super();
		owner = direct;
	}

	public boolean onTouch(final View view, final MotionEvent motionevent)
	{
		int i = 0;
		// Action 0 is ACTION_DOWN and 1 is ACTION_UP; every other action returns false and is left
		// to the view.
		switch (motionevent.getAction()) {
		case 0:
			owner.buttonBackground = owner.createButtonDrawable(BootLoaderDirect.downloadButton, true);
			BootLoaderDirect.downloadButton.setBackground(owner.buttonBackground);
			return true;
		case 1:
			int j = (int) motionevent.getX();
			int l = (int) motionevent.getY();
			// the click only counts when the touch is released inside the button
			if (j >= 0 && j <= BootLoaderDirect.downloadButton.getWidth()) {
				if (l >= 0 && l <= BootLoaderDirect.downloadButton.getHeight()) {
					i = 1;
				}
			}
			if (i != 0) {
				BootLoaderDirect.downloadButton.performClick();
			} else {
				owner.buttonBackground = owner.createButtonDrawable(BootLoaderDirect.downloadButton, false);
				BootLoaderDirect.downloadButton.setBackground(owner.buttonBackground);
			}
			return true;
		default:
			break;
		}
		return false;
	}
}
