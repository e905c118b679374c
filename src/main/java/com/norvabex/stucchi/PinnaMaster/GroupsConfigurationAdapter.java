/*
 * Builds each row of the groups configuration list from a GroupItem: a label, a lamp icon that
 * shows the enabled state, and a row of group toggles whose checks combine the activity's
 * filterStates with the item's flags. Row views are inflated once and reused through a
 * GroupItemViews holder kept in the view tag. Clicks are not handled here; each icon and toggle
 * gets a listener that the activity builds for that row position and group index.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvabex.stucchi.Pinnamaster1.R;

import java.util.List;

class GroupsConfigurationAdapter extends ArrayAdapter<GroupItem> {
    final GroupsConfigurationActivity activity;

    public GroupsConfigurationAdapter(GroupsConfigurationActivity activity, Context context, List<GroupItem> items) {
        super(context, 0, items);

        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupItemViews views;
        final GroupItem item = getItem(position);
        // Only new rows are inflated and looked up; reused rows bring their holder back through
        // getTag.
        if (convertView == null) {
            views = new GroupItemViews();
            convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.groups_configuration_item, parent, false);
            views.label = (TextView) convertView.findViewById(R.id.groups_configuration_item_text_view);
            views.groupsContainer = (ViewGroup) convertView.findViewById(R.id.groups_configuration_item_view_groups);
            views.icon = (ImageView) convertView.findViewById(R.id.groups_configuration_item_image_view);
            convertView.setTag(views);
        } else {
            views = (GroupItemViews) convertView.getTag();
        }
        // Set on every bind so reused rows also get the fixed height, and the icon and toggle
        // sizes below are fractions of it: if dpToPx(50) gave 150 px, the icon would be 112 px and
        // the toggle images 75 px after int truncation.
        convertView.getLayoutParams().height = DisplayUtils.dpToPx(50);

        DisplayUtils.styleText(views.label, item.label, 18, "#FF587A94");
        views.groupsContainer.getLayoutParams().width = (int) (DisplayUtils.getDisplayWidth(activity) * 0.5);
        DisplayUtils.setImageResourceFitHeight(views.icon, (item.isEnabled()) ? R.drawable.groups_configuration_icon_lamp_on : R.drawable.groups_configuration_icon_lamp_off, (int) (convertView.getLayoutParams().height * 0.75));
        // Listeners are replaced on each bind because a recycled view may still hold the listeners
        // of another position.
        views.icon.setOnClickListener(activity.createItemClickListener(position));
        // Child view groups are group toggles, other children are separators
        for (int i = 0, j = 0; i < views.groupsContainer.getChildCount(); i++) {
            View v = views.groupsContainer.getChildAt(i);
            if (v instanceof ViewGroup) {
                boolean filterOn,inGroup;
                ViewGroup cont = (ViewGroup) v;
                ImageView iv = (ImageView) cont.getChildAt(0);
                // j counts only toggle containers, so separators do not shift the index;
                // filterStates and flags must each have at least as many entries as there are
                // toggles, or get(j) throws.
                filterOn = (Boolean) activity.filterStates.get(j);
                inGroup = (Boolean) item.getFlags().get(j);
                // The check image shows only when both the filter and the item's flag are on;
                // otherwise 0 is passed in place of a drawable.
                DisplayUtils.setImageResourceFitHeight(iv, ((filterOn && inGroup ) ? R.drawable.groups_configuration_item_enabled : 0), (int) (convertView.getLayoutParams().height * 0.5));
                cont.setOnClickListener(activity.createItemToggleListener(position,j));
                j++;
            } else {
                v.setBackgroundColor(Color.parseColor("#FFDBE2E9"));
                v.getLayoutParams().height = (int) (convertView.getLayoutParams().height * 0.75);
            }
        }
        return convertView;
    }
}
