/*
 * Expandable-list adapter whose groups are DeviceListBean sections and whose children are that
 * section's DeviceBean entries. Group headers are new TextViews built in code on each call. Child
 * rows are inflated from item_device and reuse a ChildHolder kept in the view tag. Each row's icon
 * and tap action depend on whether its group title equals the zaici_fishtank_dav string: that
 * group deletes through deviceListener, and any other group adds. The dark flag switches text
 * colours.
 */
package com.cydaria.smartaquariumpro.scene;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.interfaces.DeviceListener;
import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

import java.util.List;

public class DeviceAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<DeviceListBean> deviceListBeans;
    private boolean dark;

    public DeviceAdapter(Context context, List<DeviceListBean> deviceListBeans, boolean dark){
        this.context = context;
        this.deviceListBeans = deviceListBeans;
        this.dark = dark;
    }

    @Override
    public int getGroupCount() {
        // Each group's deviceBeanList must be non-null, since getChildrenCount and getChild read
        // it directly.
        return deviceListBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return deviceListBeans.get(groupPosition).deviceBeanList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return deviceListBeans.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return deviceListBeans.get(groupPosition).deviceBeanList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are 0 for every group and child, consistent with hasStableIds returning false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored, so a fresh header view is created for every call.
        TextView textView = new TextView(context);
        // Header height is 50dp converted to pixels, with 14sp text.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipToPxUtils.dipToPx(context,50f)));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (dark){
            textView.setTextColor(Color.parseColor("#f0f0f0"));
        }else {
            textView.setTextColor(Color.parseColor("#8C8C8C"));
        }
        textView.setPadding(DipToPxUtils.dipToPx(context,14f),0,0,0);
        textView.setText(deviceListBeans.get(groupPosition).title);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The listener, though empty, makes the header clickable, so it takes the tap instead of
        // the list toggling the group.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return textView;
    }

    /**
     * Shared field reassigned on every getChildView call; it is only valid within that call.
     */
    private ChildHolder holder = null;
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.rl = convertView.findViewById(R.id.rl);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder)convertView.getTag();
        }
        // Example: a group titled with the zaici_fishtank_dav string shows the delete icon, and
        // any other title shows the add icon.
        if (deviceListBeans.get(groupPosition).title.equals(context.getString(R.string.zaici_fishtank_dav))) {
            holder.iv.setBackgroundResource(R.drawable.device_delete);
        }else {
            holder.iv.setBackgroundResource(R.drawable.device_add);
        }
        // The group title is stored on the tappable layout so the click handler decides delete or
        // add from the row's current binding.
        holder.rl.setTag(deviceListBeans.get(groupPosition).title);
        // The listener is replaced on every bind, so recycled rows report their current group and
        // child positions.
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((String)view.getTag()).equals(context.getString(R.string.zaici_fishtank_dav))) {
                    deviceListener.deleteDevice(groupPosition,childPosition);
                }else {
                    deviceListener.addDevice(groupPosition,childPosition);
                }
            }
        });
        holder.nameTv.setText(deviceListBeans.get(groupPosition).deviceBeanList.get(childPosition).getName());
        if (dark){
            holder.nameTv.setTextColor(Color.parseColor("#ffffff"));
        }else {
            holder.nameTv.setTextColor(Color.parseColor("#000000"));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable through the list; taps are handled only by the rl listener.
        return false;
    }

    /**
     * Replaces the data reference and redraws without rebuilding the adapter.
     */
    public void update(List<DeviceListBean> deviceListBeans) {
        this.deviceListBeans = deviceListBeans;
        notifyDataSetChanged();
    }

    class ChildHolder {
        ImageView iv;
        TextView nameTv;
        RelativeLayout rl;
    }

    /**
     * Stays null until setDeviceListener is called, and row taps call it directly, so set it
     * before the list is shown.
     */
    private DeviceListener deviceListener;

    public void setDeviceListener(DeviceListener deviceListener) {
        this.deviceListener = deviceListener;
    }
}
