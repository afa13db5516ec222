/*
 * Shows a dialog from the timer_circle layout, sized from 290 and 330 through DipToPxUtils, with
 * its message text set from timercircleview_test1. The view is inflated once, and the first
 * showDialog call creates the AlertDialog, which later calls reuse. Both the confirm text and the
 * close icon dismiss it. It opens non-cancelable unless setClickable follows the show.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

public class TimerCircleView {
    public View timerCommonView;
    public ImageView closeIv;
    private AlertDialog dialog;

    private TextView okTv,tv;
    private Context context;

    public TimerCircleView(final Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        timerCommonView = LayoutInflater.from(context)
                .inflate(R.layout.timer_circle, null);
        closeIv = (ImageView) timerCommonView.findViewById(R.id.close_iv);
        okTv = (TextView) timerCommonView.findViewById(R.id.ok_tv);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        tv = (TextView) timerCommonView.findViewById(R.id.tv);
        // The text is set once at construction, and the same view is reused every time the dialog
        // is shown.
        tv.setText(R.string.timercircleview_test1);
    }

    public void dismissDialog() {
        // The isShowing check makes repeated calls, or calls before any show, do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        dialog.getWindow().setContentView(timerCommonView);
        // Runs on every show, so cancelability set earlier through setClickable is reset to false.
        dialog.setCancelable(false);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        //设置Dialog的宽高
        params.width = DipToPxUtils.dipToPx(context, 290);
        params.height = DipToPxUtils.dipToPx(context, 330);

        dialog.getWindow().setAttributes(params);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Requires a prior showDialog, since dialog is only created there; call it again after each
     * show, because showDialog sets it back to false.
     */
    public void setClickable(boolean clickable){
        dialog.setCancelable(clickable);
    }
}
