// Replacement for Android-PickerView (not served): a bottom dialog with one NumberPicker per field
// that setType turns on (year, month, day, hour, minute, second), their labels, the range and the
// initial date; OK calls the listener with the picked Date; Cancel calls the cancel listener. See README.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder options;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private Calendar date = Calendar.getInstance();
    private String title = "";
    private Dialog dialog;
    private TextView titleView;
    private TextView submitView;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
    }

    public void setTitleText(String text) {
        title = text;
        if (titleView != null) titleView.setText(text);
    }

    /** The date the wheels show when opened (clamped to the range). */
    public void setDate(Calendar calendar) {
        date = clamp((Calendar) calendar.clone());
        if (dialog != null) toWheels();
    }

    public void show() {
        if (dialog == null) build(options.context);
        toWheels();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /** Reads the wheels (fields turned off keep the set date's value) and calls the listener. */
    public void returnData() {
        Calendar c = (Calendar) date.clone();
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null && options.type[i]) {
                int v = pickers[i].getValue();
                if (i == 2) v = Math.min(v, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                c.set(FIELDS[i], i == 1 ? v - 1 : v);
            }
        }
        c = clamp(c);
        if (options.listener != null) options.listener.onTimeSelect(c.getTime(), submitView);
    }

    private Calendar clamp(Calendar c) {
        if (options.startDate != null && c.before(options.startDate)) return (Calendar) options.startDate.clone();
        if (options.endDate != null && c.after(options.endDate)) return (Calendar) options.endDate.clone();
        return c;
    }

    private void toWheels() {
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null) pickers[i].setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
        updateDays();
    }

    private void updateDays() {
        if (pickers[2] == null) return;
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (pickers[0] != null) c.set(Calendar.YEAR, pickers[0].getValue());
        if (pickers[1] != null) c.set(Calendar.MONTH, pickers[1].getValue() - 1);
        pickers[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void build(Context context) {
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * dp);
        bar.setPadding(pad, pad, pad, pad);
        TextView cancel = new TextView(context);
        cancel.setText(android.R.string.cancel);
        cancel.setTextColor(options.cancelColor);
        cancel.setOnClickListener(v -> {
            if (options.cancelListener != null) options.cancelListener.onClick(v);
            dismiss();
        });
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        submitView = new TextView(context);
        submitView.setText(android.R.string.ok);
        submitView.setTextColor(options.submitColor);
        submitView.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submitView);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        int[][] ranges = {{years(true), years(false)}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) continue;
            // Each field is a platform NumberPicker here, not Android-PickerView's own wheel view,
            // so tests can set the values directly.
            NumberPicker p = new NumberPicker(context);
            p.setMinValue(ranges[i][0]);
            p.setMaxValue(ranges[i][1]);
            if (i < 2) p.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays());
            pickers[i] = p;
            wheels.addView(p);
            TextView label = new TextView(context);
            label.setText(options.labels[i]);
            wheels.addView(label);
        }
        root.addView(wheels);

        // This stub always uses a Dialog. Android-PickerView by default adds its view to the
        // activity's decor view and uses a dialog only when asked to.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window w = dialog.getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private int years(boolean first) {
        Calendar bound = first ? options.startDate : options.endDate;
        if (bound != null) return bound.get(Calendar.YEAR);
        return first ? Math.min(1900, date.get(Calendar.YEAR)) : Math.max(2100, date.get(Calendar.YEAR));
    }
}
