/*
 * Number picker listener that only marks the timer screen as changed by setting valueChanged,
 * ignoring the old and new values.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.widget.NumberPicker;

class TimerPickerListener implements NumberPicker.OnValueChangeListener {
    final TimerCrono timerCrono;

    TimerPickerListener(TimerCrono timerCrono) {
        this.timerCrono = timerCrono;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        this.timerCrono.valueChanged = true;
    }
}
