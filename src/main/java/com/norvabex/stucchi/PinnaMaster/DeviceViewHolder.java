/*
 * Caches the six TextViews of one device row so DeviceListAdapter looks them up only once per
 * inflated view.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.widget.TextView;

public class DeviceViewHolder
{
    TextView addressView;
    TextView nameView;
    TextView pairedView;
    TextView rssiView;
    TextView deviceNameView;
    TextView boardTypeView;

    protected DeviceViewHolder()
    {
    }
}
