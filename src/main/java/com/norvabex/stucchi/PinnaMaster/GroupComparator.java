/*
 * Orders GroupItem objects by ascending index, with equal indexes giving 0. Because the Comparator
 * is raw, a non-GroupItem argument throws ClassCastException.
 */
package com.norvabex.stucchi.PinnaMaster;

import java.util.Comparator;

class GroupComparator implements Comparator {
    final GroupsConfigurationActivity activity;

    GroupComparator(GroupsConfigurationActivity activity) {
        this.activity = activity;
    }

    public int compareItems(GroupItem first, GroupItem second) {
        return first.index < second.index ? -1 : (first.index > second.index ? 1 : 0);
    }

    @Override
    public int compare(Object first, Object second) {
        return this.compareItems((GroupItem)first, (GroupItem)second);
    }
}
