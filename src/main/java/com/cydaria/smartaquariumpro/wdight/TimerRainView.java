/*
 * Shows a fixed-size notice popup whose message is set from a string resource when the view is
 * built; OK and the close icon both dismiss it. The dialog is created on first showDialog and
 * reused, and each show makes it non-cancelable, so back presses and outside taps do not close it
 * unless setClickable(true) is called afterwards.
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

public class TimerRainView {
    public View timerCommonView;
    private Context context;
    public ImageView closeIv;
    private TextView tv;
    private TextView okTv;
    private AlertDialog dialog;

    public TimerRainView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // The view is inflated once per instance and handed to the same dialog window on every
        // show.
        timerCommonView = LayoutInflater.from(context).inflate(R.layout.timer_rain, null);
        closeIv = timerCommonView.findViewById(R.id.close_iv);
        okTv = timerCommonView.findViewById(R.id.ok_tv);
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
        tv = timerCommonView.findViewById(R.id.tv);
        tv.setText(R.string.timerrainview_test1);
    }

    public void dismissDialog() {
        // Dismisses only when the dialog exists and is visible, so calling this before any show or
        // twice in a row does nothing.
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
        // Reapplied on every show, so a previous setClickable(true) is undone the next time
        // showDialog runs.
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DipToPxUtils.dipToPx(context, 290);
        // Same width as the other fixed popups but taller: 290 x 345 dp.
        params.height = DipToPxUtils.dipToPx(context, 345);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
    /**
     * Call only after showDialog, since dialog is null until then.
     */
    public void setClickable(boolean clickFlag) {
        dialog.setCancelable(clickFlag);
    }

}
