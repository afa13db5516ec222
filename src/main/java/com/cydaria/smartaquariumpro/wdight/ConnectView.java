/*
 * Builds a progress dialog around an inflated layout holding a BlueCirProgressView, a progress
 * text and a tip text, all public so callers can update them while the dialog is up. The view is
 * inflated once in the constructor. showDialog creates a single AlertDialog on first use, shows
 * it, and then sets content, size and a transparent background on its window. No click handling is
 * wired here, so closing is left to the caller through closeIv or dismissDialog.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

public class ConnectView {

    public View connectView;
    public ImageView closeIv;
    private Context context;
    private AlertDialog dialog;
    public BlueCirProgressView progressView;
    public TextView progressTv;
    public TextView tip;
    private boolean dark;

    public ConnectView(Context context) {
        this.context = context;
        initView();
    }

    public ConnectView(Context context,boolean dark) {
        this.context = context;
        this.dark = dark;
        initView();
    }

    private void initView() {
        connectView = LayoutInflater.from(context).inflate(R.layout.connect, null);
        closeIv = connectView.findViewById(R.id.close_iv);
        progressTv = connectView.findViewById(R.id.progress_tv);
        tip = connectView.findViewById(R.id.tip);
        progressView = connectView.findViewById(R.id.progress_view);

        // Dark mode only recolors the two texts with a fixed color; the progress view keeps its
        // layout styling.
        if (dark){
            progressTv.setTextColor(Color.parseColor("#5CE2ED"));
            tip.setTextColor(Color.parseColor("#5CE2ED"));
        }

    }


    //隐藏
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    //显示
    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        // show() comes before setContentView so the inflated view replaces the AlertDialog's
        // default layout rather than being replaced by it.
        dialog.show();
        dialog.getWindow().setContentView(connectView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DipToPxUtils.dipToPx(context, 290);
        lp.height = DipToPxUtils.dipToPx(context, 290);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public void setClickable(boolean isClickable) {
        // Needs showDialog to have run at least once, because the dialog is only created there.
        dialog.setCancelable(isClickable);
    }

}
