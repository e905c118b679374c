/*
 * Click handler that flips the activity's allSelected flag, restyles the button's icon and label
 * to match the new state, and then asks the activity to recompute its visible items.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvabex.stucchi.Pinnamaster1.R;

class AllGroupsToggleListener implements View.OnClickListener {
    final GroupsConfigurationActivity activity;

    AllGroupsToggleListener(GroupsConfigurationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.allSelected = !this.activity.allSelected;
        // buttonAllView must hold an ImageView at child 0 and a TextView at child 1, or these
        // casts throw ClassCastException.
        ImageView icon = (ImageView)this.activity.buttonAllView.getChildAt(0);
        TextView label = (TextView)this.activity.buttonAllView.getChildAt(1);
        if (this.activity.allSelected) {
            icon.setImageResource(R.drawable.groups_configuration_icon_all_on);
            label.setTextColor(Color.parseColor("#FFFFFFFF"));
        } else {
            icon.setImageResource(R.drawable.groups_configuration_icon_all_off);
            label.setTextColor(Color.parseColor("#FF869EB3"));
        }

        this.activity.updateVisibleItems();
    }
}
