/*
 * Picker listener that only sets valueChanged; TimerCronoUpdateRunnable applies the new hour and
 * minute on its next run and clears the flag.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.widget.NumberPicker;

class TimerCronoValueListener implements NumberPicker.OnValueChangeListener{

	private final TimerCrono activity;

	TimerCronoValueListener(TimerCrono activity) {
		this.activity = activity;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		activity.valueChanged = true;
	}			
}
