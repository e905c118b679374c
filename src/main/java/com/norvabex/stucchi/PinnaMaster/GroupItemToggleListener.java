package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class GroupItemToggleListener implements View.OnClickListener {
    private final int itemIndex;
    private final int groupIndex;
    final GroupsConfigurationActivity activity;

    GroupItemToggleListener(GroupsConfigurationActivity activity, int groupIndex, int itemIndex) {
        this.activity = activity;
        this.groupIndex = groupIndex;
        this.itemIndex = itemIndex;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while the group is off in filterStates. Otherwise the item's
        // membership in that group is flipped.
        if ((Boolean)this.activity.filterStates.get(this.groupIndex)) {
            GroupItem item = (GroupItem)this.activity.visibleItems.get(this.itemIndex);
            item.getFlags().set(this.groupIndex, !(Boolean)item.getFlags().get(this.groupIndex));
            this.activity.updateVisibleItems();
        }

    }
}
