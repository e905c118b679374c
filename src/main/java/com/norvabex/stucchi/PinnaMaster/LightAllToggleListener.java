package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

import com.norvabex.stucchi.Pinnamaster1.R;

class LightAllToggleListener implements View.OnClickListener {
    final GroupsConfigurationActivity activity;

    LightAllToggleListener(GroupsConfigurationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only the flag and its icon change. Unlike the group toggles, updateVisibleItems is not called.
        this.activity.allEnabled = !this.activity.allEnabled;
        this.activity.rightButtonView.setImageResource(this.activity.allEnabled ? R.drawable.groups_configuration_icon_light_all_on
                : R.drawable.groups_configuration_icon_light_all_off);
    }
}
