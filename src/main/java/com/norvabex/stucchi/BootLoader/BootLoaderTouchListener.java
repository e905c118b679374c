/*
 * Gives the download button a pressed look while it is touched and clicks it only when the finger
 * lifts within its bounds. A release outside restores the normal look instead of clicking. Other
 * actions return false.
 */
package com.norvabex.stucchi.BootLoader;

import android.view.MotionEvent;
import android.view.View;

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
		int inside = 0;
		switch (motionevent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true claims the gesture, so the matching ACTION_UP reaches this listener.
			owner.buttonBackground = owner.createButtonDrawable(BootLoaderDirect.downloadButton, true);
			BootLoaderDirect.downloadButton.setBackground(owner.buttonBackground);
			return true;
		case MotionEvent.ACTION_UP:
			int x = (int) motionevent.getX();
			int y = (int) motionevent.getY();
			// the click only counts when the touch is released inside the button
			if (x >= 0 && x <= BootLoaderDirect.downloadButton.getWidth()) {
				if (y >= 0 && y <= BootLoaderDirect.downloadButton.getHeight()) {
					inside = 1;
				}
			}
			if (inside != 0) {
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
