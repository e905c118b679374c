/*
 * Binds each DeviceListItem to a row inflated from device_element. On first inflation it stores a
 * DeviceViewHolder in the row's tag, so later passes over a recycled row skip findViewById. Each
 * getView call also calls scheduleNextScan on the activity, so drawing rows drives the scan
 * schedule.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvabex.stucchi.Pinnamaster1.R;

import java.util.List;

// Row renderer for the scanned device list (R.layout.device_element),
// reusing the row's view holder when the view is recycled.
class DeviceListAdapter extends ArrayAdapter {

    final MainActivity activity;

    /**
     * The given list becomes the adapter's backing data, and device_element is the row layout.
     */
    DeviceListAdapter(MainActivity activity, Context context, List devices) {
        super(context, R.layout.device_element, devices);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem returns the element at this position and casts it to DeviceListItem, so the list
        // must hold only that type.
        DeviceListItem item = (DeviceListItem) getItem(position);
        DeviceViewHolder holder;
        if (convertView == null) {
            holder = new DeviceViewHolder();
            // attachToRoot is false because the ListView adds the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.device_element, parent, false);
            holder.addressView = (TextView) convertView.findViewById(R.id.address);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.pairedView = (TextView) convertView.findViewById(R.id.paired);
            holder.rssiView = (TextView) convertView.findViewById(R.id.rssi);
            holder.deviceNameView = (TextView) convertView.findViewById(R.id.nameDevice);
            holder.boardTypeView = (TextView) convertView.findViewById(R.id.boardType);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder that was stored when it was first
            // inflated.
            holder = (DeviceViewHolder) convertView.getTag();
        }
        holder.addressView.setText(item.getAddress());
        holder.nameView.setText(item.getName());
        holder.pairedView.setText(item.getPaired());
        holder.rssiView.setText(item.getRssi());
        holder.deviceNameView.setText(item.getDeviceName());
        holder.boardTypeView.setText(item.getBoardType());
        // Runs once for each row drawn, so drawing five rows calls it five times.
        activity.scheduleNextScan();
        return convertView;
    }
}
