/*
 * Wraps a TimePicker from the cn.qqtheme picker library, adding a shared text header and an
 * inflated footer that holds cancel and OK texts. addView must run before show or setLabel,
 * because it is what creates the picker; setheadText is ignored until then. Each addView builds a
 * fresh TimePicker but reuses the same header and footer views. The selection is read back as
 * strings through getSelectHour and getSelectMinute, which return null until addView has run.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qqtheme.framework.picker.TimePicker;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

public class DaterPickerView {

    public TextView cancelTv;
    private Context context;

    private TimePicker timePicker;
    private int hour;
    private int minute;
    private TextView headView;
    private View footerView;
    public TextView okTv;

    public DaterPickerView(final Context context) {
        this.context = context;
    }

    public void dismiss() {
        if (timePicker != null) {
            timePicker.dismiss();
        }
    }

    public void addView() {
        // The context is cast to Activity, so this wrapper must be built with an Activity context
        // before addView is called.
        timePicker = new TimePicker((Activity) context);
        // Header and footer are attached before the styling calls; the header gets its text color
        // and size again on each build.
        addHeadView();
        addFooterView();
        timePicker.setTextColor(0xFF5669FF);
        timePicker.setTextSize(20);
        timePicker.setTopLineVisible(false);
        timePicker.setLabelTextColor(0xFF5669FF);
        timePicker.setDividerConfig(null);
        timePicker.setShadowVisible(false);
        timePicker.setContentPadding(30, 0);
        timePicker.setDividerVisible(false);
        timePicker.setUseWeight(true);
        // Default labels come from string resources; setLabel can replace them once this has run.
        timePicker.setLabel(context.getString(R.string.radio_hour),context.getString(R.string.minute));

    }

    public void show() {
        // Checking isShowing keeps a second show call from re-showing a picker that is already
        // open.
        if (!timePicker.isShowing()) {
            timePicker.show();
        }
    }

    public void setLabel(String hour, String minute) {
         timePicker.setLabel(hour,minute);
    }

    /**
     * The values reach the wheel only when a picker already exists, so call this after addView for
     * the selection to show.
     */
    public void setSelectedItem(int hour,int minute){
        this.hour = hour;
        this.minute = minute;
        if (timePicker != null){
            timePicker.setSelectedItem(hour,minute);
        }
    }

    /**
     * Returns the picker's current hour as a string, or null if addView has not run yet.
     */
    public String getSelectHour() {
        if (timePicker == null) return null;
        return timePicker.getSelectedHour();
    }

    public String getSelectMinute() {
        if (timePicker == null) return null;
        return timePicker.getSelectedMinute();
    }

    private void addHeadView() {
        // Created once and kept across rebuilds, so text set through setheadText survives a later
        // addView.
        if (headView == null) {
            headView = new TextView(context);
            headView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DipToPxUtils.dipToPx(context, 40));
            headView.setLayoutParams(layoutParams);
        }
        timePicker.setHeaderView(headView);
        headView.setTextColor(0xFF333333);
        headView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    public void setheadText(String string) {
        if (headView != null)
            headView.setText(string);
    }

    private void addFooterView() {
        // The footer is inflated once and, like the header, attached to each picker built.
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.time_footer_view, null);
            cancelTv = footerView.findViewById(R.id.cancel_tv);
            okTv = footerView.findViewById(R.id.ok_tv);
        }
        timePicker.setFooterView(footerView);
        // The listener reads the timePicker field at click time, so cancel dismisses the most
        // recently built picker; okTv gets no listener here and is left public for the caller.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker.dismiss();
            }
        });
    }

}
