/*
 * Consumes every long press on lamp 1 by returning true, so no click follows it.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class Lamp1LongClickListener implements View.OnLongClickListener
{
    final LightSetup setup;
    Lamp1LongClickListener(LightSetup setup)
    {
        this.setup = setup;
    }

    @Override
    public boolean onLongClick(View v)
    {
        return true;
    }

}
