/*
 * Shows a two-button dialog from the devshare layout and exposes both buttons as the public fields
 * fx and cfx for the caller to wire. The layout is inflated once in the constructor. showDialog
 * creates a single AlertDialog on first use and reuses it on every later call, placing the
 * inflated view in its window after show().
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

public class DevShareView {

    public View sceneAddView;
    private Context context;
    private AlertDialog dialog;
    public TextView fx;
    public TextView cfx;
    private boolean dark;

    public DevShareView(Context context, boolean dark) {
        this.context = context;
        this.dark = dark;
        initView();
    }

    private void initView() {
        sceneAddView = LayoutInflater.from(context).inflate(R.layout.devshare, null);
        fx = sceneAddView.findViewById(R.id.fx);
        // With dark set, only fx changes background; cfx keeps the layout's own.
        if (dark){
            fx.setBackgroundResource(R.drawable.blue_bg3);
        }
        cfx = sceneAddView.findViewById(R.id.cfx);
    }

    //隐藏
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //显示
    public void showDialog() {
        // No listener here dismisses the dialog, so the caller must call dismissDialog from its
        // own handlers or rely on the dialog being cancelable.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        dialog.getWindow().setContentView(sceneAddView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DipToPxUtils.dipToPx(context, 290);
        lp.height = DipToPxUtils.dipToPx(context, 250);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }
}
