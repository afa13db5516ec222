/*
 * Presents a dialog with two public EditText fields, yzm and xlh, whose text the caller reads when
 * okTv is tapped. initView wires the cancel text and the close icon to dismissDialog, while okTv
 * gets its listener from the caller. showDialog reuses one AlertDialog created on first use, so
 * entered text stays in the fields between shows unless the caller clears it.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

public class EditDeviceParametersView {

    private Context context;
    private AlertDialog dialog;
    public View sceneAddView;
    private ImageView closeIv;
    private TextView cancelTv;
    public EditText yzm;
    public TextView okTv;
    public EditText xlh;

    public EditDeviceParametersView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        sceneAddView = LayoutInflater.from(context).inflate(R.layout.editdp, null);
        closeIv = sceneAddView.findViewById(R.id.close_iv);
        okTv = sceneAddView.findViewById(R.id.ok_tv);
        cancelTv = sceneAddView.findViewById(R.id.cancel_tv);
        yzm = sceneAddView.findViewById(R.id.yzm);
        xlh = sceneAddView.findViewById(R.id.xlh);

        cancelTv.setOnClickListener(new View.OnClickListener() {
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
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        // The view must be set after show() so it replaces the AlertDialog's default content
        // instead of being replaced by it.
        dialog.show();
        dialog.getWindow().setContentView(sceneAddView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DipToPxUtils.dipToPx(context, 290);
        lp.height = DipToPxUtils.dipToPx(context, 250);
        dialog.getWindow().setAttributes(lp);
        // AlertDialog sets this flag when its default content has no text input; clearing it lets
        // the soft keyboard open for yzm and xlh.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

}
