/*
 * Caches the three child views of one list row so a recycled row can be rebound without repeating
 * findViewById lookups.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class GroupItemViews {
    TextView label;
    ViewGroup groupsContainer;
    ImageView icon;

    protected GroupItemViews() {
    }
}
