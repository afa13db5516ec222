/*
 * Shows a fixed-width, non-cancelable popup built from the gujian_update layout, with a title,
 * WiFi and MCU text fields and an OK control. initView only wires the close icon to dismiss. okTv
 * and the four text views are public, so callers fill in the texts and attach the OK action
 * themselves.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

public class GuJianUpdateView {
    public View guJianUpdateView;
    private AlertDialog dialog;

    private ImageView closeIv;
    public TextView okTv;
    private TextView titleTv;
    public TextView wifidesc, mcudesc;
    private Context context;
    /**
     * When true, initView gives okTv the blue_bg3 background.
     */
    private boolean dark;
    public TextView wifiTv, mcuTv;

    public GuJianUpdateView(Context context) {
        this.context = context;
        initView();
    }

    public GuJianUpdateView(Context context, boolean isTuya) {
        this.context = context;
        dark = isTuya;
        initView();
    }

    private void initView() {
        guJianUpdateView = LayoutInflater.from(context).inflate(R.layout.gujian_update, null);
        okTv = guJianUpdateView.findViewById(R.id.ok_tv);
        if (dark)
            okTv.setBackgroundResource(R.drawable.blue_bg3);
        closeIv = guJianUpdateView.findViewById(R.id.close_iv);
        titleTv = guJianUpdateView.findViewById(R.id.title_tv);
        wifiTv = guJianUpdateView.findViewById(R.id.wifi_tv);
        mcuTv = guJianUpdateView.findViewById(R.id.mcu_tv);
        wifidesc = guJianUpdateView.findViewById(R.id.wifidesc);
        mcudesc = guJianUpdateView.findViewById(R.id.mcudesc);


        // The close icon is the only control given a listener here; OK does nothing until a caller
        // sets one.
        closeIv.setOnClickListener(v -> dismissDialog());
    }

    /**
     * titleTv is private, so this is the only way to change the title from outside.
     */
    public void setTitleText(String titleText) {
        titleTv.setText(titleText);
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog == null)
            dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(guJianUpdateView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DipToPxUtils.dipToPx(context, 290.0F);
        // The width is fixed at 290 dp while the height follows the content, so longer
        // descriptions make the popup taller.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        // Because the dialog is not cancelable, the back key and outside touches leave it open;
        // only the close icon or caller code dismisses it.
        dialog.setCancelable(false);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
