/*
 * Wraps a reusable confirmation dialog. The constructor inflates the layout once and wires both
 * the OK text and the close icon to dismissDialog. showDialog checks canShowDialog, then builds
 * one AlertDialog on first use and reuses it on later calls. It shows the dialog and only
 * afterwards puts the inflated view, size and transparent background on its window. setClickable
 * only affects a dialog that showDialog has already created.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.Activity;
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

public class ConnectSuccessView {

    public View connectSuccessView;
    public ImageView closeIv;
    private Context context;
    private AlertDialog dialog;
    public TextView okTv;
    /**
     * Set only by the two-argument constructor; false leaves the layout's own OK background in
     * place.
     */
    private boolean dark;

    public ConnectSuccessView(Context context) {
        this.context = context;
        initView();
    }

    public ConnectSuccessView(Context context, boolean dark) {
        this.context = context;
        this.dark = dark;
        initView();
    }

    private void initView() {
        connectSuccessView = LayoutInflater.from(context).inflate(R.layout.connect_success_view, null);
        closeIv = connectSuccessView.findViewById(R.id.close_iv);
        okTv = connectSuccessView.findViewById(R.id.ok_tv);
        if (dark) {
            okTv.setBackgroundResource(R.drawable.blue_bg3);
        }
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

    //隐藏
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    //显示
    public void showDialog() {
        if (!canShowDialog()) {
            return;
        }
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        // The content view is set after show() because show() builds the AlertDialog's standard
        // layout first, which would replace a view set earlier; each later call puts the same
        // inflated view back, so text set on its widgets carries over.
        dialog.getWindow().setContentView(connectSuccessView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DipToPxUtils.dipToPx(context, 290);
        lp.height = DipToPxUtils.dipToPx(context, 207);
        dialog.getWindow().setAttributes(lp);
        // AlertDialog sets this flag when its default content holds no text input; clearing it
        // lets the soft keyboard reach the custom view.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public void setClickable(boolean isClickable) {
        // Before the first showDialog the dialog is null, so the value is dropped rather than
        // remembered for later.
        if (dialog != null) {
            dialog.setCancelable(isClickable);
        }
    }

    /**
     * Returns false for a null context or for an Activity that is finishing or destroyed, since a
     * dialog window cannot be attached to an Activity that is going away; any other Context
     * passes.
     */
    private boolean canShowDialog() {
        if (context == null)
            return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing())
                return false;
            if (activity.isDestroyed())
                return false;
        }
        return true;
    }

}
