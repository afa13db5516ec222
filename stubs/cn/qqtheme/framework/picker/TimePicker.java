// Replacement for AndroidPicker's TimePicker (not served): a bottom dialog with an hour wheel
// (00-23) and a minute wheel (00-59), their labels, and the caller's header and footer views.
// See README.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

import java.util.Locale;

public class TimePicker {
    private final Activity activity;
    private Dialog dialog;
    private WheelView hourView;
    private WheelView minuteView;
    private View headerView;
    private View footerView;
    private int selectedHour;
    private int selectedMinute;
    private String hourLabel = "";
    private String minuteLabel = "";
    private int textColor = 0xFF0288CE;
    private int textSize = 16;
    private int labelTextColor = 0xFF0288CE;
    private boolean topLineVisible = true;
    private boolean dividerVisible = true;
    private WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
    private int paddingLeftRight;
    private int paddingTopBottom;
    private boolean useWeight;

    public TimePicker(Activity activity) {
        this.activity = activity;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(int sp) {
        textSize = sp;
    }

    public void setTopLineVisible(boolean visible) {
        topLineVisible = visible;
    }

    public void setLabelTextColor(int color) {
        labelTextColor = color;
    }

    public void setDividerConfig(WheelView.DividerConfig config) {
        dividerConfig = config;
    }

    /** Kept for the caller; this replacement draws no shadow over the wheels. */
    public void setShadowVisible(boolean visible) {
    }

    /** Padding in dp around the wheel row. */
    public void setContentPadding(int leftRight, int topBottom) {
        paddingLeftRight = leftRight;
        paddingTopBottom = topBottom;
    }

    public void setDividerVisible(boolean visible) {
        dividerVisible = visible;
    }

    /** true: the two wheels share the width equally. */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    public void setLabel(String hour, String minute) {
        hourLabel = hour;
        minuteLabel = minute;
    }

    public void setHeaderView(View view) {
        headerView = view;
    }

    public void setFooterView(View view) {
        footerView = view;
    }

    public void setSelectedItem(int hour, int minute) {
        selectedHour = hour;
        selectedMinute = minute;
        if (hourView != null) {
            hourView.setSelectedIndex(hour);
            minuteView.setSelectedIndex(minute);
        }
    }

    /** Two digits, e.g. "07". */
    public String getSelectedHour() {
        return hourView != null ? hourView.getSelectedItem() : two(selectedHour);
    }

    public String getSelectedMinute() {
        return minuteView != null ? minuteView.getSelectedItem() : two(selectedMinute);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog == null) build();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    private static String two(int n) {
        return String.format(Locale.US, "%02d", n);
    }

    private static void detach(View v) {
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
    }

    private void build() {
        float dp = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // Only a header view set by the caller is shown, so with none the dialog has no cancel or
        // OK buttons. AndroidPicker's ConfirmPopup, by contrast, builds its own cancel, title and
        // submit bar when no header view is given.
        if (headerView != null) {
            detach(headerView);
            root.addView(headerView);
        }
        if (topLineVisible) {
            View line = new View(activity);
            line.setBackgroundColor(0xFFDDDDDD);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) dp)));
        }
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        row.setPadding((int) (paddingLeftRight * dp), (int) (paddingTopBottom * dp),
                (int) (paddingLeftRight * dp), (int) (paddingTopBottom * dp));
        String[] hours = new String[24];
        for (int i = 0; i < 24; i++) hours[i] = two(i);
        String[] minutes = new String[60];
        for (int i = 0; i < 60; i++) minutes[i] = two(i);
        hourView = wheel(hours, selectedHour);
        minuteView = wheel(minutes, selectedMinute);
        addWheel(row, hourView, hourLabel);
        addWheel(row, minuteView, minuteLabel);
        root.addView(row);
        if (footerView != null) {
            detach(footerView);
            root.addView(footerView);
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window w = dialog.getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private WheelView wheel(String[] items, int selected) {
        WheelView v = new WheelView(activity);
        v.setItems(items);
        v.setSelectedIndex(selected);
        v.setTextColor(textColor);
        v.setTextSize(textSize);
        v.setDividerConfig(dividerVisible ? dividerConfig : null);
        return v;
    }

    private void addWheel(LinearLayout row, WheelView wheel, String label) {
        row.addView(wheel, useWeight
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv = new TextView(activity);
        tv.setText(label);
        tv.setTextColor(labelTextColor);
        row.addView(tv);
    }
}
