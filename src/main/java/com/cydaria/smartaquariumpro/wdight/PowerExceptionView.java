/*
 * Shows a fixed-size dialog built from the dialog_power_exception layout, which back presses and
 * outside touches cannot close. The constructor inflates the layout once, and the first showDialog
 * call creates the AlertDialog, which later calls reuse. Callers attach their own handler to the
 * public okTv; the close icon dismisses the dialog.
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

public class PowerExceptionView {
    public View powerExceptionView;
    public TextView okTv;
    public ImageView closeIv;
    private AlertDialog dialog;
    private Context context;

    public PowerExceptionView(final Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent so the view can later be installed as the dialog window's
        // content.
        powerExceptionView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_power_exception, null);
        okTv = (TextView) powerExceptionView.findViewById(R.id.ok_tv);
        closeIv = (ImageView) powerExceptionView.findViewById(R.id.close_iv);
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
        // The setup runs only while the dialog is hidden, so calling showDialog while it is open
        // changes nothing.
        if (!dialog.isShowing()) {
            dialog.show();
            // Set after show(), since the dialog fills in its own content when first shown and
            // would replace a view set earlier.
            dialog.getWindow().setContentView(powerExceptionView);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

            //设置Dialog的宽高
            params.width = DipToPxUtils.dipToPx(context, 290);
            params.height = DipToPxUtils.dipToPx(context, 340);
            dialog.getWindow().setAttributes(params);
            // Back presses and outside touches do not close it; only the close icon or a caller's
            // dismissDialog does.
            dialog.setCancelable(false);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }
}
