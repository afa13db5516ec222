/*
 * Shows a confirmation dialog from the sd_card_format layout, sized from 290 and 200 through
 * DipToPxUtils. The view is inflated once, and the first showDialog call creates the AlertDialog,
 * which later calls reuse. Cancel and the close icon dismiss it, and callers attach the confirm
 * action to okTv. Cancelable is left at the dialog default, so the back key can also close it.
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

public class SDCardFormatView {
    public View sdFormat;
    private Context context;
    private ImageView closeIv;
    public TextView okTv;
    public TextView cancelTv;
    private AlertDialog dialog;

    public SDCardFormatView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        sdFormat = LayoutInflater.from(context).inflate(
                R.layout.sd_card_format, null);
        okTv = (TextView) sdFormat.findViewById(R.id.ok_tv);
        closeIv = (ImageView) sdFormat.findViewById(R.id.close_iv);
        cancelTv = (TextView) sdFormat.findViewById(R.id.cancel_tv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // cancelTv is public, so a caller that sets its own listener replaces this dismissal.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        // Set after show(), because the dialog builds its own content on first show and would
        // overwrite a view set earlier.
        dialog.getWindow().setContentView(sdFormat);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        //设置Dialog的宽高
        params.width = DipToPxUtils.dipToPx(context, 290);
        params.height = DipToPxUtils.dipToPx(context, 200);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A zero color gives a transparent window background, so only the layout's own drawing is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
}
