/*
 * Click handler for one row position. It flips the enabled flag of the item at that position in
 * visibleItems and tells the adapter to redraw.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.View;

class GroupItemClickListener implements View.OnClickListener {
    private final int itemIndex;
    final GroupsConfigurationActivity activity;

    GroupItemClickListener(GroupsConfigurationActivity activity, int itemIndex) {
        this.activity = activity;
        this.itemIndex = itemIndex;
    }

    @Override
    public void onClick(View view) {
        // The position is fixed when the listener is built, so it acts on whichever item holds
        // that position at click time.
        GroupItem item = (GroupItem)this.activity.visibleItems.get(this.itemIndex);
        item.setEnabled(!item.isEnabled());
        this.activity.adapter.notifyDataSetChanged();
    }
}
