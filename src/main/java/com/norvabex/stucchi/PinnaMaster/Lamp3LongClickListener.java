/*
 * Consumes each long press on lamp 3 by returning true; it does nothing else.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class Lamp3LongClickListener implements View.OnLongClickListener
{
    final LightSetup setup;
    Lamp3LongClickListener(LightSetup setup)
    {
        this.setup = setup;
    }

    @Override
    public boolean onLongClick(View v)
    {
        return true;
    }

}
