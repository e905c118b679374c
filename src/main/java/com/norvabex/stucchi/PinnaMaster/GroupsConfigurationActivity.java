/*
 * Screen that lists lamps, each with four group flags, and filters the list by group. onCreate
 * turns all filters off and fills groupItems with six hard-coded lamps. It then wires the All
 * button, the four filter buttons and the right button to listener objects that receive this
 * activity, and calls updateVisibleItems. That method rebuilds visibleItems, the list the adapter
 * shows, from allSelected and filterStates, then sorts it and refreshes the adapter. The list on
 * screen changes only when updateVisibleItems runs again.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvabex.stucchi.Pinnamaster1.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GroupsConfigurationActivity extends Activity
{
	/**
	 * Must be found before setupViews runs, because the icon size there comes from this view's
	 * layout-params height.
	 */
	private ViewGroup rootLayout;

	// Macro button 'All' (View, ImageView, TextView)
	ViewGroup buttonAllView;
	ViewGroup filterView;
	ImageView rightButtonView;

	/**
	 * When true, updateVisibleItems shows every item and ignores filterStates.
	 */
	boolean allSelected;
	boolean allEnabled;
	//  Filter	1	2	3	4
	List filterStates; 
	/**
	 * All lamps; each item's flag list is indexed like filterStates, so entry i is membership in
	 * the group of filter button i.
	 */
	private List groupItems;
	// All Items shown at any time in the list
	List visibleItems;
	/**
	 * Wraps visibleItems itself, so refilling that list and then notifying changes what is shown.
	 */
	GroupsConfigurationAdapter adapter;

	private View.OnClickListener createIconToggleListener(final int icon)
	{
		return new GroupIconToggleListener(this, icon);
	}

	/**
	 * The listener's constructor takes groupIndex before itemIndex.
	 */
	final View.OnClickListener createItemToggleListener(final int itemIndex, final int groupIndex)
	{
		return new GroupItemToggleListener(this, groupIndex, itemIndex);
	}

	private void initFilterStates()
	{
		this.allSelected = false;
		this.allEnabled = false;
		// One entry per filter button, 0 to 3, all off at start.
		this.filterStates = new ArrayList(Arrays.asList(false, false, false, false));
	}

	final View.OnClickListener createItemClickListener(final int position)
	{
		return new GroupItemClickListener(this, position);
	}

	private void initGroupItems()
	{
		groupItems = new ArrayList<GroupItem>();
		visibleItems = new ArrayList<GroupItem>();
		// Lamps 05 and 06 have no flag set, so they are the rows shown while every filter is off.
		groupItems.add(new GroupItem(this, 0, "Lamp 01", new ArrayList(Arrays.asList(true, true, false, false)), false));
		groupItems.add(new GroupItem(this, 1, "Lamp 02", new ArrayList(Arrays.asList(false, true, false, true)), false));
		groupItems.add(new GroupItem(this, 2, "Lamp 03", new ArrayList(Arrays.asList(true, true, true, true)), false));
		groupItems.add(new GroupItem(this, 3, "Lamp 04", new ArrayList(Arrays.asList(true, false, true, false)), false));
		groupItems.add(new GroupItem(this, 4, "Lamp 05", new ArrayList(Arrays.asList(false, false, false, false)), false));
		groupItems.add(new GroupItem(this, 5, "Lamp 06", new ArrayList(Arrays.asList(false, false, false, false)), false));
	}

	private void setupViews()
	{
		setupButtonsAndFilter();
		setupListView();
	}

	private void setupButtonsAndFilter()
	{
		// Control
		this.buttonAllView = (ViewGroup) this.findViewById(R.id.groups_configuration_view_button_all);
		final ImageView buttonAllIconView = (ImageView) buttonAllView.getChildAt(0);
		final TextView buttonAllTextView = (TextView) buttonAllView.getChildAt(1);

		// Filter = Buttons
		this.filterView = (ViewGroup) this.findViewById(R.id.groups_configuration_view_filter);
		final ViewGroup buttonFilter1 = (ViewGroup) filterView.getChildAt(0);
		final ViewGroup buttonFilter2 = (ViewGroup)  filterView.getChildAt(1);
		final ViewGroup buttonFilter3 = (ViewGroup)  filterView.getChildAt(2);
		final ViewGroup buttonFilter4 = (ViewGroup)  filterView.getChildAt(3);
		final ImageView buttonFilter1View = (ImageView) buttonFilter1.getChildAt(0);
		final ImageView buttonFilter2View = (ImageView) buttonFilter2.getChildAt(0);
		final ImageView buttonFilter3View = (ImageView) buttonFilter3.getChildAt(0);
		final ImageView buttonFilter4View = (ImageView) buttonFilter4.getChildAt(0);

		// Right Button
		this.rightButtonView = (ImageView) this.findViewById(R.id.groups_configuration_image_view_button_right);

		// Icons are three quarters of the root view's layout-params height; for example, a height
		// of 80 gives 60.
		final int controlSizeInPixel = (int)(this.rootLayout.getLayoutParams().height * 0.75);

		// Button All
		DisplayUtils.setImageResourceFitHeight(buttonAllIconView, R.drawable.groups_configuration_icon_all_off, controlSizeInPixel);        
		DisplayUtils.styleText(buttonAllTextView, getString(R.string.groups_configuration_all), 18.0F, "#FF869EB3");

		// Filter Buttons
		this.filterView.getLayoutParams().width = (int)(DisplayUtils.getDisplayWidth(this) * 0.5);
		DisplayUtils.setImageResourceFitHeight(buttonFilter1View, R.drawable.groups_configuration_icon_1_off, controlSizeInPixel);
		DisplayUtils.setImageResourceFitHeight(buttonFilter2View, R.drawable.groups_configuration_icon_2_off, controlSizeInPixel);               
		DisplayUtils.setImageResourceFitHeight(buttonFilter3View, R.drawable.groups_configuration_icon_3_off, controlSizeInPixel);               
		DisplayUtils.setImageResourceFitHeight(buttonFilter4View, R.drawable.groups_configuration_icon_4_off, controlSizeInPixel);

		// Right Button
		DisplayUtils.setImageResourceFitHeight(this.rightButtonView, R.drawable.groups_configuration_icon_light_all_off, controlSizeInPixel);

		// Button All
		buttonAllView.setOnClickListener(createAllButtonListener());

		// Filter Buttons
		buttonFilter1.setOnClickListener(createIconToggleListener(0));
		// Each filter button's listener gets its own index, matching its position in filterStates.
		buttonFilter2.setOnClickListener(createIconToggleListener(1));
		buttonFilter3.setOnClickListener(createIconToggleListener(2));
		buttonFilter4.setOnClickListener(createIconToggleListener(3));

		// Right Button
		this.rightButtonView.setOnClickListener(createRightButtonListener());
	}

	private void setupListView() 
	{
		this.adapter = new GroupsConfigurationAdapter(this, this, this.visibleItems);
		// Assign adapter to view
		final ListView listView = (ListView) this.findViewById(R.id.groups_configuration_list_view);
		listView.setAdapter(this.adapter);
		listView.setDivider(new ColorDrawable(Color.parseColor("#FFDBE2E9")));
		listView.setDividerHeight(DisplayUtils.dpToPx(1));
	}

	/**
	 * Rebuilds visibleItems from scratch. With allSelected, every item is shown. Otherwise, each
	 * active filter i adds the items whose flag i is true, and contains keeps an item that is in
	 * two active groups from appearing twice. Example: with filters 0 and 1 on, index 0 adds Lamps
	 * 01, 03 and 04, and index 1 adds only Lamp 02, since 01 and 03 are already present.
	 */
	final void updateVisibleItems() {
		this.visibleItems.clear();	      
		if (!this.allSelected) {		 
			boolean allOff = true;	   
			for (int i = 0; i < this.filterStates.size(); i++) {
				if (((Boolean) this.filterStates.get(i)).booleanValue()) {
					Iterator items = this.groupItems.iterator();	
					while (items.hasNext()) {			 
						GroupItem item = (GroupItem) items.next();
						if (((Boolean) item.getFlags().get(i)).booleanValue() && !this.visibleItems.contains(item))
						{
							this.visibleItems.add(item);
						}			  
					} 
					allOff = false; 
				}
			} 
			// Without an active filter show the items that belong to no group
			if (allOff) { 
				Iterator gs = this.groupItems.iterator(); 		 
				while (gs.hasNext()) { 
					GroupItem item = (GroupItem) gs.next();		    
					if (!item.getFlags().contains(Boolean.valueOf(true)) && !this.visibleItems.contains(item)) {	     this.visibleItems.add(item); 	  }	  
				} 		
			}	    
		}else{
			this.visibleItems.addAll(this.groupItems);  
		}	    
		// Both branches end here, so ordering always comes from GroupComparator;
		// notifyDataSetChanged then redraws from the refilled list.
		Collections.sort(this.visibleItems, new GroupComparator(this));  
		this.adapter.notifyDataSetChanged();	
	}

	private View.OnClickListener createAllButtonListener() {
		return new AllGroupsToggleListener(this);
	}

	private View.OnClickListener createRightButtonListener() {
		return new LightAllToggleListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_groups_configuration);

		this.initFilterStates();
		this.initGroupItems();
		// rootLayout is set before setupViews reads its height, and updateVisibleItems runs last
		// because it needs the adapter built in setupListView.
		this.rootLayout = (ViewGroup) this.findViewById(R.id.groups_configuration_view_root);
		this.setupViews();
		this.updateVisibleItems();
	}
}
