/*
 * Click handler for one of the four group filter buttons. It flips the filter state at its index
 * in filterStates and swaps the button icon to the matching on or off drawable. It then asks the
 * activity to recompute the visible items.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvabex.stucchi.Pinnamaster1.R;

class GroupIconToggleListener implements View.OnClickListener {
    private final int index;
    final GroupsConfigurationActivity activity;
    private int[] offIconIds;
    private int[] onIconIds;

    GroupIconToggleListener(GroupsConfigurationActivity activity, int index) {
        this.activity = activity;
        this.index = index;
        // Both icon tables are indexed by the group index, so index must be 0 to 3 and match the
        // button's position in filterView.
        this.offIconIds = new int[]{R.drawable.groups_configuration_icon_1_off, R.drawable.groups_configuration_icon_2_off,
                R.drawable.groups_configuration_icon_3_off, R.drawable.groups_configuration_icon_4_off};
        this.onIconIds = new int[]{R.drawable.groups_configuration_icon_1_on, R.drawable.groups_configuration_icon_2_on,
                R.drawable.groups_configuration_icon_3_on, R.drawable.groups_configuration_icon_4_on};
    }

    @Override
    public void onClick(View view) {
        // The filter button at this position must be a ViewGroup whose first child is the
        // ImageView.
        ImageView icon = (ImageView)((ViewGroup)this.activity.filterView.getChildAt(this.index)).getChildAt(0);
        this.activity.filterStates.set(this.index, !(Boolean)this.activity.filterStates.get(this.index));
        icon.setImageResource((Boolean)this.activity.filterStates.get(this.index) ? this.onIconIds[this.index] : this.offIconIds[this.index]);
        this.activity.updateVisibleItems();
    }
}
