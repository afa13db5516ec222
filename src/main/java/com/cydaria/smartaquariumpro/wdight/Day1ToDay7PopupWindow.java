/*
 * Shows a popup list of the seven weekdays, Sunday first. Tapping a row toggles that day, and the
 * all button marks every day. Selection lives in weekSelected, indexed like weekStr, and DAdapter
 * redraws each row's check image from it after every change. The OK button passes the array to the
 * weekBool listener and closes the popup, so setWeekBool must be called before the user can
 * confirm. The popup itself is built and shown through InitPopupWindow.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.InitPopupWindow;

public class Day1ToDay7PopupWindow {

    private PopupWindow popupWindow;
    private View view;
    private InitPopupWindow initPopupWindow;
    private Context context;
    private ListView list_view;
    private DAdapter dAdapter;
    private String[] weekStr;
    /**
     * One flag per weekday in weekStr order, so index 0 is Sunday and 6 is Saturday; it starts all
     * false and keeps its values across show calls on the same instance.
     */
    private boolean[] weekSelected = {false, false, false, false, false, false, false};
    private weekBool weekListener;

    public void setWeekBool(weekBool week) {
        this.weekListener = week;
    }

    public Day1ToDay7PopupWindow(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.d1d7, null);
        initPopupWindow = new InitPopupWindow();
        popupWindow = initPopupWindow.initPopupWindow(context, view);
        // The order here fixes the meaning of each weekSelected index and each list row.
        weekStr = new String[]{
                context.getString(R.string.sunday),
                context.getString(R.string.monday),
                context.getString(R.string.tuesday),
                context.getString(R.string.wednesday),
                context.getString(R.string.thursday),
                context.getString(R.string.friday),
                context.getString(R.string.saturday),
        };
        initView();

    }

    private void initView() {
        list_view = view.findViewById(R.id.list_view);
        dAdapter = new DAdapter();
        list_view.setAdapter(dAdapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row position is the weekday index; for example, tapping the third row flips
                // weekSelected[2], Tuesday.
                if (weekSelected[position]) {
                    weekSelected[position] = false;
                } else {
                    weekSelected[position] = true;
                }
                dAdapter.notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.all_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only turns days on; tapping a row is the way to turn one off again.
                for (int i = 0; i < weekSelected.length; i++) {
                    weekSelected[i] = true;
                }
                dAdapter.notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.task_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调数据传给父布局
                weekListener.weekBool(weekSelected);
                dismiss();
            }
        });
    }

    private class DAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return weekStr.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Each row is inflated anew, so its image always follows the current flag for that
            // position.
            view = LayoutInflater.from(context).inflate(R.layout.item_task, null);
            TextView tv = view.findViewById(R.id.tv);
            ImageView iv = view.findViewById(R.id.iv);
            tv.setText(weekStr[position]);

            if (!weekSelected[position]) {
                iv.setBackgroundResource(R.drawable.select_unfocus);
            } else {
                iv.setBackgroundResource(R.drawable.select_focus);
            }
            return view;
        }
    }

    public void show() {
        initPopupWindow.show(popupWindow);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Callback that receives the seven selection flags, in weekStr order, when OK is tapped.
     */
    public interface weekBool {
        void weekBool(boolean[] weekSelected);
    }
}
