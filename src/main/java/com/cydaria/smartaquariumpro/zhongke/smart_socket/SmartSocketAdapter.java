/*
 * Fills a RecyclerView with smart socket rows of three kinds, chosen per item by the bean's view
 * type: type 1 timer rows, type 2 a countdown row, and any other type a power-on delay row. Types
 * other than 1 share the countdown layout and holder. Callers pass the bean list with setData and
 * register an ItemClick with setItemClick. On each bind, the row gets click, long-click and
 * switch-icon listeners that report the bound position back to that listener, plus the TimerBean
 * for timer rows. Both holders look up their child views once, so binding only sets text, images
 * and visibility.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_socket;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.i8.m.TimerBean;
import com.cydaria.smartaquariumpro.zhongke.bean.SmartSocketAdapterBean;

import java.util.List;

public class SmartSocketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Set from setData and null until then; getItemCount reports a null list as zero rows.
     */
    private List<SmartSocketAdapterBean> smartSocketAdapterBeans;
    private String jackState = "--";

    public SmartSocketAdapter(Context context) {
        this.context = context;
    }

    public void setJackState(String jackState) {
        this.jackState = jackState;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list are drawn only after
     * another notify call.
     */
    public void setData(List<SmartSocketAdapterBean> smartSocketAdapterBeans) {
        this.smartSocketAdapterBeans = smartSocketAdapterBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
      // RecyclerView asks only for positions below getItemCount, which is zero while the list is
      // null, so the list is set whenever this runs.
      return smartSocketAdapterBeans.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type except 1 gets the countdown layout, which is why the default case in
        // onBindViewHolder can cast to CountDownViewHolder.
        if (viewType == 1) {
            return new TimeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_smart_socket, parent, false));
        } else {
            return new CountDownViewHolder(LayoutInflater.from(context).inflate(R.layout.item_smart_socket2, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are recycled, so every bind sets the listeners anew; each lambda captures this
        // bind's position and bean.
        SmartSocketAdapterBean bean = smartSocketAdapterBeans.get(position);
        int viewType = bean.getViewType();
        switch (viewType) {
            case 1: {
                TimeViewHolder h = (TimeViewHolder) holder;
                // itemClick stays null until setItemClick is called, so it must be registered
                // before the user can tap a row.
                h.itemView.setOnClickListener(v -> itemClick.click(position, bean.getTimerBean()));
                //长按事件
                h.itemView.setOnLongClickListener(v -> {
                    itemClick.longClick(position, bean.getTimerBean());
                    // Returning true consumes the long press, so the click listener does not also
                    // run when the finger lifts.
                    return true;
                });
                // The switch icon has its own listener, so a tap on it reports switchImgClick
                // instead of the row's click.
                h.sw.setOnClickListener(v -> itemClick.switchImgClick(position, bean.getTimerBean()));
                TimerBean timerBean = bean.getTimerBean();
                // isOpen picks both the switch image and the row background: grey_bg1 when on,
                // grey_bg11 when off.
                if (timerBean.isOpen){
                    h.sw.setImageResource(R.drawable.big_switch_open);
                    h.ll_bg.setBackgroundResource(R.drawable.grey_bg1);
                }else {
                    h.sw.setImageResource(R.drawable.big_switch_close);
                    h.ll_bg.setBackgroundResource(R.drawable.grey_bg11);
                }
                // timerType 1 shows the ordinary timing label, 2 the loop timing label, and any
                // other value an empty string.
                h.timer_type.setText(""+(timerBean.timerType==1?context.getString(R.string.ordinary_timing):(timerBean.timerType==2?context.getString(R.string.loop_timing):"")));
               String command=timerBean.command;
                Log.d("onBindViewHolder",command);
                // Characters 16 and 17 of the command pick the second line: "02" shows opening and
                // closing times from duration and cycleTime, "03" shows a timing line from
                // secondNum and durationS, and anything else shows the state label followed by
                // timerBean.state. The command must be at least 18 characters long, or substring
                // throws StringIndexOutOfBoundsException.
                if (command.substring(16,18).equals("02")) {
                    String date = context.getString(R.string.opening_time)+""+timerBean.duration + " "
                            + context.getString(R.string.closing_time)+""+ timerBean.cycleTime;
                    h.state_tv.setText(date);
                } else if (command.substring(16,18).equals("03")){
                    String date = context.getString(R.string.yl_timing)+":"+context.getString(R.string.i8_mrzx)
                            +""+ timerBean.secondNum +context.getString(R.string.i8_test7)+""+
                            timerBean.durationS+context.getString(R.string.label_second);
                    h.state_tv.setText(date);
                }else {
                    String stateLabel=context.getString(R.string.state_);
                    h.state_tv.setText(stateLabel+timerBean.state);
                }

                // The title shows the start and end times joined by a dash, e.g. "08:00-18:00" for
                // those two values.
                h.title_tv.setText(timerBean.starTime + "-" + timerBean.endTime);
                h.type_tv.setText(timerBean.typeTv);
                break;
            }
            case 2: {
                CountDownViewHolder h = (CountDownViewHolder) holder;
                h.title.setText(context.getString(R.string.count_down));
                h.itemView.setOnClickListener(v -> itemClick.countDownClick(position));
                //长按事件
                h.itemView.setOnLongClickListener(v -> {
                    itemClick.countDownLongClick(position);
                    return true;
                });
                h.sw.setOnClickListener(v -> itemClick.countDownSwitchImgClick(position));
                // Index 0 is multiplied by 24 and added to index 1, then set to 0, so no day unit
                // is displayed; for example [1, 2, 5, 9] gives 26 at index 1, shown as 26 hours,
                // 05 minutes, 09 seconds.
                if (bean.getHourMinute()[0] > 0) {
                    int day_hour=bean.getHourMinute()[0]*24;
                    bean.getHourMinute()[1] = bean.getHourMinute()[1]+day_hour;
                    bean.getHourMinute()[0] = 0;
                }
                // All six views are made visible first, because a recycled holder may still have
                // some of them hidden from an earlier bind.
                h.tv_hour.setVisibility(View.VISIBLE);
                h.tv_hour_tip.setVisibility(View.VISIBLE);
                h.tv_minute.setVisibility(View.VISIBLE);
                h.tv_minute_tip.setVisibility(View.VISIBLE);
                h.tv_second.setVisibility(View.VISIBLE);
                h.tv_second_tip.setVisibility(View.VISIBLE);
                // The largest nonzero unit decides what shows: with hours, all three values appear
                // padded to two digits (7 becomes "07", 26 stays "26"). With only minutes, the
                // hour views are hidden. With only seconds, the hour and minute views are hidden.
                if (bean.getHourMinute()[1] > 0) {
                    h.tv_hour.setText(bean.getHourMinute()[1] < 10 ? "0" + bean.getHourMinute()[1] : bean.getHourMinute()[1] + "");
                    h.tv_minute.setText(bean.getHourMinute()[2] < 10 ? "0" + bean.getHourMinute()[2] : bean.getHourMinute()[2] + "");
                    h.tv_second.setText(bean.getHourMinute()[3] < 10 ? "0" + bean.getHourMinute()[3] : bean.getHourMinute()[3] + "");
                } else if (bean.getHourMinute()[2] > 0) {
                    h.tv_minute.setText(bean.getHourMinute()[2] < 10 ? "0" + bean.getHourMinute()[2] : bean.getHourMinute()[2] + "");
                    h.tv_second.setText(bean.getHourMinute()[3] < 10 ? "0" + bean.getHourMinute()[3] : bean.getHourMinute()[3] + "");
                    h.tv_hour.setVisibility(View.GONE);
                    h.tv_hour_tip.setVisibility(View.GONE);
                } else if (bean.getHourMinute()[3] > 0) {
                    h.tv_second.setText(bean.getHourMinute()[3] < 10 ? "0" + bean.getHourMinute()[3] : bean.getHourMinute()[3] + "");
                    h.tv_hour.setVisibility(View.GONE);
                    h.tv_minute.setVisibility(View.GONE);
                    h.tv_minute_tip.setVisibility(View.GONE);
                    h.tv_hour_tip.setVisibility(View.GONE);
                } else {
                    h.tv_second.setText("01");
                    h.tv_hour.setVisibility(View.GONE);
                    h.tv_minute.setVisibility(View.GONE);
                    h.tv_minute_tip.setVisibility(View.GONE);
                    h.tv_hour_tip.setVisibility(View.GONE);
                }

                break;
            }
            // Reached for every view type other than 1 and 2; the cast holds because
            // onCreateViewHolder builds a CountDownViewHolder for any type but 1.
            default:
                holder.itemView.setVisibility(View.VISIBLE);

                CountDownViewHolder h = (CountDownViewHolder) holder;
                h.title.setText(context.getString(R.string.delayed_electric));
                holder.itemView.setOnClickListener(v -> itemClick.powerOnDelayClick(position));
                //长按事件
                holder.itemView.setOnLongClickListener(v -> {
                    itemClick.powerOnDelayLongClick(position);
                    return true;
                });
                h.sw.setOnClickListener(v -> itemClick.powerOnDelaySwitchImgClick(position));
                // The delay row never shows hours; minute and second views are reset to visible
                // for the same recycling reason as the countdown row.
                h.tv_hour.setVisibility(View.GONE);
                h.tv_hour_tip.setVisibility(View.GONE);
                h.tv_minute.setVisibility(View.VISIBLE);
                h.tv_minute_tip.setVisibility(View.VISIBLE);
                h.tv_second.setVisibility(View.VISIBLE);
                h.tv_second_tip.setVisibility(View.VISIBLE);
                // When minutes plus seconds is zero, the row shows the closed switch and grey_bg11
                // background whatever switchStatus holds, with "0" seconds and no minutes.
                if ((bean.getDelayTimeBean().min + bean.getDelayTimeBean().sec) == 0) {
                    h.sw.setImageResource(R.drawable.big_switch_close);
                    h.ll_bg.setBackgroundResource(R.drawable.grey_bg11);
                    h.tv_minute.setVisibility(View.GONE);
                    h.tv_minute_tip.setVisibility(View.GONE);
                    h.tv_second.setText("0");
                } else {
                    if (bean.getDelayTimeBean().switchStatus) {
                        h.sw.setImageResource(R.drawable.big_switch_open);
                        h.ll_bg.setBackgroundResource(R.drawable.grey_bg1);
                    } else {
                        h.sw.setImageResource(R.drawable.big_switch_close);
                        h.ll_bg.setBackgroundResource(R.drawable.grey_bg11);
                    }
                    // Minutes show only when min is above zero; the displayed text comes from the
                    // ready-made minS and secS strings, not the numbers.
                    if (bean.getDelayTimeBean().min > 0) {
                        h.tv_minute.setText(bean.getDelayTimeBean().minS);
                        h.tv_second.setText(bean.getDelayTimeBean().secS);
                    } else {
                        h.tv_minute.setVisibility(View.GONE);
                        h.tv_minute_tip.setVisibility(View.GONE);
                        h.tv_second.setText(bean.getDelayTimeBean().secS);
                    }
                }

                break;
        }
    }

    private ItemClick itemClick;

    /**
     * Returns the adapter so this call can be chained right after construction.
     */
    public SmartSocketAdapter setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
        return this;
    }

    /**
     * Receives every tap from the rows. The first three methods serve timer rows, the next three
     * the countdown row and the last three the delay row, each given the position captured when
     * the row was bound.
     */
    public interface ItemClick {
        void click(int position, TimerBean timerBean);

        void longClick(int position, TimerBean timerBean);

        void switchImgClick(int position, TimerBean timerBean);

        void countDownClick(int position);

        void countDownLongClick(int position);

        void countDownSwitchImgClick(int position);

        void powerOnDelayClick(int position);

        void powerOnDelayLongClick(int position);

        void powerOnDelaySwitchImgClick(int position);

    }


    @Override
    public int getItemCount() {
        // A list not yet set counts as empty rather than throwing.
        return smartSocketAdapterBeans == null ? 0 : smartSocketAdapterBeans.size();
    }


    /**
     * Holder for type 1 timer rows inflated from item_smart_socket.
     */
    class TimeViewHolder extends RecyclerView.ViewHolder {

        TextView timer_type;
        TextView state_tv;
        TextView title_tv;
        TextView type_tv;
        ImageView sw;
        View ll_bg;

        public TimeViewHolder(View itemView) {
            super(itemView);

            timer_type = itemView.findViewById(R.id.timer_type);
            title_tv = itemView.findViewById(R.id.title_tv);
            type_tv = itemView.findViewById(R.id.type_tv);
            state_tv = itemView.findViewById(R.id.state_tv);
            sw = itemView.findViewById(R.id.sw);
            ll_bg = itemView.findViewById(R.id.ll_bg);
        }
    }

    /**
     * Holder shared by the countdown row and the delay row, both inflated from item_smart_socket2.
     */
    class CountDownViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView tv_hour;
        TextView tv_hour_tip;
        TextView tv_minute;
        TextView tv_minute_tip;
        TextView tv_second;
        TextView tv_second_tip;
        ImageView sw;
        View ll_bg;

        public CountDownViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            tv_hour = itemView.findViewById(R.id.tv_hour);
            tv_hour_tip = itemView.findViewById(R.id.tv_hour_tip);
            tv_minute = itemView.findViewById(R.id.tv_minute);
            tv_minute_tip = itemView.findViewById(R.id.tv_minute_tip);
            tv_second = itemView.findViewById(R.id.tv_second);
            tv_second_tip = itemView.findViewById(R.id.tv_second_tip);
            sw = itemView.findViewById(R.id.sw);
            ll_bg = itemView.findViewById(R.id.ll_bg);
        }
    }
}
