/*
 * Adapts grouped timer data for an ExpandableListView. Each group is a TimerExpandBean whose
 * groupName is the header and whose timerList of TimerBean supplies the child rows. getChildView
 * picks the row's description from two characters of the timer's command string and draws its
 * switch from isOpen. Tapping the switch sends the command with the opposite state as dp "103"
 * through a CommandManager that is created on the first tap and then reused. The switch image does
 * not change on tap; the new state shows only after fresh data is handed in through update().
 */
package com.cydaria.smartaquariumpro.zhongke;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.currency.CurrencyDpHandle;
import com.cydaria.smartaquariumpro.i8.m.TimerBean;
import com.cydaria.smartaquariumpro.i8.m.TimerExpandBean;
import com.cydaria.smartaquariumpro.manager.CommandManager;
import com.cydaria.smartaquariumpro.utils.ValueUtils;

import java.util.List;

public class JackTimerAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<TimerExpandBean> timerExpandBeanList;

    private String[] weeks;
    private CommandManager commandManager;
    /**
     * Only setDark sets this, and nothing clears it; it recolours group titles only, and setDark
     * does not refresh rows already drawn.
     */
    private boolean dark;
    public void setDark() {
        this.dark = true;
    }

    /**
     * The list is kept by reference, not copied; every group's timerList must be non-null, since
     * getChildrenCount and getChildView dereference it.
     */
    public JackTimerAdapter(Context context, List<TimerExpandBean> timerExpandBeanList) {
        weeks = new String[]{context.getString(R.string.monday), context.getString(R.string.tuesday), context.getString(R.string.wednesday),
                context.getString(R.string.thursday), context.getString(R.string.friday), context.getString(R.string.saturday),
                context.getString(R.string.sunday)};

        this.context = context;
        this.timerExpandBeanList = timerExpandBeanList;
    }

    @Override
    public int getGroupCount() {
        return timerExpandBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return timerExpandBeanList.get(groupPosition).timerList.size();
    }

    /**
     * getGroup and getChild return null and the ids are all 0, so code outside must read items
     * through getList() by position.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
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

    class GroupHolder {
        TextView titleTv;
        LinearLayout addContainer;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            // Inflating with a null parent means the layout root's own layout params are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.i8_hub_timer_group, null);
            convertView.setTag(holder);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.addContainer = (LinearLayout) convertView.findViewById(R.id.add_container);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Group rows get "-1" under the R.id.title_tv key, while child rows store
        // "group-child-command" under the same key, so code reading this tag can tell the two
        // kinds apart.
        convertView.setTag(R.id.title_tv, "-1");
        holder.titleTv.setText(timerExpandBeanList.get(groupPosition).groupName);

        // Once dark is set, every group title turns white; recycled views never have their colour
        // reset.
        if(dark){
            holder.titleTv.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // The empty listener makes the header row clickable and takes its taps, so a tap on it
        // does nothing here.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    class ChildHolder {
        TextView stateTv;
        ImageView sw;
        TextView typeTv, timeTv,timer_type;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.jack_item_timer, null);
            holder.stateTv = (TextView) convertView.findViewById(R.id.state_tv);
            holder.sw = (ImageView) convertView.findViewById(R.id.sw);
            holder.timeTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.typeTv = (TextView) convertView.findViewById(R.id.type_tv);
            holder.timer_type = (TextView) convertView.findViewById(R.id.timer_type);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }


        final TimerBean bean = timerExpandBeanList.get(groupPosition).timerList.get(childPosition);
        if (bean.isOpen) {
            holder.sw.setImageResource(R.drawable.switch_on);
        } else {
            holder.sw.setImageResource(R.drawable.switch_off);
        }

        // timerType 1 shows the ordinary label, 2 the loop label, and any other value leaves the
        // label empty.
        holder.timer_type.setText(bean.timerType == 1 ? context.getString(R.string.ordinary_timing) : bean.timerType == 2 ? context.getString(R.string.loop_timing) : "");

        // Example: group 1, child 0, command "ABC" gives the tag "1-0-ABC".
        convertView.setTag(R.id.title_tv, groupPosition + "-" + childPosition + "-" + bean.command);
        String command = timerExpandBeanList.get(groupPosition).timerList.get(childPosition).command;
        // The command must be at least 18 characters long. Characters 16 and 17 pick the text:
        // "02" shows duration and cycleTime, "03" shows secondNum and durationS seconds, and any
        // other value shows the raw state.
        if (command.substring(16, 18).equals("02")) {
            holder.stateTv.setText(context.getString(R.string.opening_time) + bean.duration + context.getString(R.string.closing_time) + bean.cycleTime);
        } else if(command.substring(16, 18).equals("03")) {
            holder.stateTv.setText(context.getString(R.string.yl_timing) +":"+ context.getString(R.string.i8_mrzx) + bean.secondNum + context.getString(R.string.i8_test7)+ bean.durationS+ context.getString(R.string.label_second));
        } else {
            holder.stateTv.setText(context.getString(R.string.state_) + bean.state);
        }

        holder.timeTv.setText(bean.starTime + "-" + bean.endTime);
        holder.typeTv.setText(bean.typeTv);


        // toggles the timer's on/off state via dp 103
        holder.sw.setOnClickListener((view) ->{
            // The manager is bound to ValueUtils.devId as it was on the first tap and reused
            // afterwards. The command is re-read from the list at tap time, while the new state is
            // the negation of the bean captured when the row was bound.
            if (commandManager == null)
                commandManager = new CommandManager(ValueUtils.devId);
            commandManager.sendCommand("103", new CurrencyDpHandle(context).dp_103( timerExpandBeanList.get(groupPosition).timerList.get(childPosition).command, !bean.isOpen));

        });


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Replaces the whole list reference and redraws; the new list must meet the same non-null
     * timerList rule as the constructor's.
     */
    public void update(List<TimerExpandBean> beans) {
        this.timerExpandBeanList = beans;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list the adapter draws from, not a copy.
     */
    public List<TimerExpandBean> getList() {
        return timerExpandBeanList;
    }
}
