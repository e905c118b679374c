package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class TimerBackgroundClickListener implements View.OnClickListener {
    final TimerCrono timerCrono;

    TimerBackgroundClickListener(TimerCrono timerCrono) {
        this.timerCrono = timerCrono;
    }

    @Override
    public void onClick(View view) {
        // Passes true to makeBackground, where the read-out completion passes false. The drawable
        // is kept on timerCrono and applied before updateControls runs.
        this.timerCrono.backgroundDrawable = this.timerCrono.makeBackground(this.timerCrono.backgroundView, true);
        this.timerCrono.backgroundView.setBackground(this.timerCrono.backgroundDrawable);
        this.timerCrono.updateControls();
    }
}
