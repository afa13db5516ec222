/*
 * Feeds a list of titled device groups to an ExpandableListView. Each DeviceListBean becomes a
 * plain text header, and each of its DeviceBeans becomes a row with the device name and an add or
 * delete icon. The action is chosen by group title: a group titled with the zaici_fishtank_dav
 * string gets delete, and any other group gets add. A tap passes the group and child positions to
 * the DeviceListener given through setDeviceListener. update swaps in a new list and redraws.
 */
package com.cydaria.smartaquariumpro;

import android.annotation.SuppressLint;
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

import com.cydaria.smartaquariumpro.interfaces.DeviceListener;
import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

import java.util.List;

public class DeviceAdapter extends BaseExpandableListAdapter {

    /**
     * The caller's list is kept by reference, so the caller's edits show here after
     * notifyDataSetChanged.
     */
    private List<DeviceListBean> deviceListBeans;
    private Context context;
    private boolean dark;
    /**
     * Shared holder that each getChildView call overwrites; it only means something during that
     * call.
     */
    private ChildHolder holder = null;


    public DeviceAdapter(Context context, List<DeviceListBean> deviceListBeans, boolean dark) {
        super();
        this.context = context;
        this.deviceListBeans = deviceListBeans;
        this.dark = dark;

    }

    @Override
    public int getGroupCount() {
        return deviceListBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects every group's deviceBeanList to be non-null; a null list throws here.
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
        // All ids are 0 and hasStableIds is false, so the list view cannot track rows across data
        // changes by id.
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

    @SuppressLint("SetTextI18n")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header TextView is built on every call and convertView is ignored: 50 dp tall, 14
        // sp text, 14 dp left padding.
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DipToPxUtils.dipToPx(context, 50)));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        if (dark) {
            textView.setTextColor(Color.parseColor("#f0f0f0"));

        } else {
            textView.setTextColor(Color.parseColor("#8C8C8C"));

        }

        textView.setPadding(DipToPxUtils.dipToPx(context, 14), 0, 0, 0);
        textView.setText(deviceListBeans.get(groupPosition).title);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The empty listener makes the header clickable, so it takes the tap itself instead of
        // letting the list toggle the group, and the groups the activity expanded stay open.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return textView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // View-holder recycling: a fresh view is inflated and its children are looked up once,
        // then reused through the tag.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);

            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            convertView.setTag(holder);

        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // The row action depends on the group's localized title text, not its position. A second
        // group with the same title would also get delete.
        if (deviceListBeans.get(groupPosition).title.equals(context.getString(R.string.zaici_fishtank_dav))) {
            holder.iv.setBackgroundResource(R.drawable.device_delete);
        } else {
            holder.iv.setBackgroundResource(R.drawable.device_add);
        }
        // The title is stored on the row so the listener can pick add or delete at tap time. The
        // positions inside the closure are the ones captured when the row was bound.
        holder.rl.setTag(deviceListBeans.get(groupPosition).title);
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((String)v.getTag()).equals(context.getString(R.string.zaici_fishtank_dav))){
                    // setDeviceListener must have been called before the first tap, or this throws
                    // NullPointerException.
                    deviceListener.deleteDevice(groupPosition,childPosition);
                }else {
                    deviceListener.addDevice(groupPosition,childPosition);
                }
            }
        });
        holder.nameTv.setText(deviceListBeans.get(groupPosition).deviceBeanList.get(childPosition).getName());
        if (dark) {
            holder.nameTv.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.nameTv.setTextColor(Color.parseColor("#000000"));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable, so taps reach the caller only through the rl click listener.
        return false;
    }

    class ChildHolder {
        ImageView iv;
        TextView nameTv;
        RelativeLayout rl;
    }

    /**
     * Replaces the list reference and redraws with the new groups.
     */
    public void update (List<DeviceListBean> deviceListBeans){
        this.deviceListBeans = deviceListBeans;
        notifyDataSetChanged();
    }

    private DeviceListener deviceListener;

    public void setDeviceListener(DeviceListener deviceListener) {
        this.deviceListener = deviceListener;
    }
}
