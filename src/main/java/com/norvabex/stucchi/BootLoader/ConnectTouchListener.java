/*
 * Gives the connect button a pressed look on touch-down and turns a release inside its bounds into
 * a click. A release outside only restores the normal look.
 */
package com.norvabex.stucchi.BootLoader;

import android.view.MotionEvent;
import android.view.View;

class ConnectTouchListener implements View.OnTouchListener {

        final BootLoaderDirect owner;

        ConnectTouchListener(BootLoaderDirect owner) {
            this.owner = owner;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int XAxis, YAxis;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true claims the gesture, so the matching ACTION_UP reaches this
                    // listener.
                    owner.buttonBackground = owner.createButtonDrawable(BootLoaderDirect.connectButton, true);
                    BootLoaderDirect.connectButton.setBackground(owner.buttonBackground);
                    return true;
                case MotionEvent.ACTION_UP:
                    // Coordinates are relative to the button. With a width of 300, a release at x
                    // = 320 restores the look and does not click.
                    XAxis = (int) event.getX();
                    YAxis = (int) event.getY();

                    if(XAxis < 0 || XAxis > BootLoaderDirect.connectButton.getWidth()) {
                        owner.buttonBackground = owner.createButtonDrawable(BootLoaderDirect.connectButton, false);
                        BootLoaderDirect.connectButton.setBackground(owner.buttonBackground);
                        return true;
                    }
                    if(YAxis < 0 || YAxis > BootLoaderDirect.connectButton.getHeight())  {
                        owner.buttonBackground = owner.createButtonDrawable(BootLoaderDirect.connectButton, false);
                        BootLoaderDirect.connectButton.setBackground(owner.buttonBackground);
                        return true;
                    }
                    // performClick runs ConnectClickListener.
                    BootLoaderDirect.connectButton.performClick();
                    return true;
                // Moves are not consumed and fall through to return false.
                case MotionEvent.ACTION_MOVE:
                    break;
            }

            return false;
        }
    }
