/*
 * Shows a dialog from the timer_common layout, sized from 290 and 260 through DipToPxUtils, which
 * back presses and outside touches cannot close unless setClickable follows. The constructor
 * inflates the layout once, and the first showDialog call creates one AlertDialog, which later
 * calls reuse. The confirm text and the close icon both dismiss it, and closeIv is public so
 * callers can reach it.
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

public class TimerCommonView {
    public View timerCommonView;
    public ImageView closeIv;
    private AlertDialog dialog;

    private TextView okTv;
    private Context context;

    public TimerCommonView(final Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        timerCommonView = LayoutInflater.from(context)
                .inflate(R.layout.timer_common, null);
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
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        // Set after show(), since the dialog builds its own content on first show and would
        // replace a view set earlier.
        dialog.getWindow().setContentView(timerCommonView);
        // Reset to false on every show, so back presses and outside touches cannot close the
        // dialog unless setClickable is called afterwards.
        dialog.setCancelable(false);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        //设置Dialog的宽高
        params.width = DipToPxUtils.dipToPx(context, 290);
        params.height = DipToPxUtils.dipToPx(context, 260);

        dialog.getWindow().setAttributes(params);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Only valid after showDialog has created dialog; the value lasts until the next showDialog.
     */
    public void setClickable(boolean clickable){
        dialog.setCancelable(clickable);
    }
}
