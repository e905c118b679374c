/*
 * Holds one row of the groups configuration list: its index, label and enabled state, plus a list
 * of per-group flags that the adapter reads as Boolean values by group position.
 */
package com.norvabex.stucchi.PinnaMaster;

import java.util.List;

class GroupItem {
    final GroupsConfigurationActivity activity;
    int index;
    String label;
    private List flags;
    private boolean enabled;

    public GroupItem(GroupsConfigurationActivity activity, int index, String label, List flags, boolean enabled) {
        this.activity = activity;
        this.index = index;
        this.label = label;
        this.flags = flags;
        this.enabled = enabled;
    }

    public List getFlags() {
        return this.flags;
    }

    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
