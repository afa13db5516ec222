/*
 * Shows a full-width, bottom-anchored popup for one found device, like FindDevDialog but without a
 * host parameter. The inflation, the Glide icon load and the AlertDialog all use
 * MyApplication.getTopActivity(), and the title string comes from MyApplication.getInstance(). The
 * name passes through ZhongkeDeviceNameAdapter.getDeviceName before it is shown. The ok control
 * calls the ClickRturn callback's ok(), while both close and no call err(). Every control
 * dismisses afterwards, with or without a callback.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tuya.smart.home.sdk.bean.ConfigProductInfoBean;
import com.cydaria.smartaquariumpro.MyApplication;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.zhongke.util.ZhongkeDeviceNameAdapter;

public class FindDevDialog1 {
    public View timerCommonView;
    private AlertDialog dialog;
    public TextView devName;
    public ImageView img_dev;
    public interface ClickRturn {
        void ok();

        void err();
    }

    public ClickRturn clickRturn;

    private boolean dark, hidclose;
    private ConfigProductInfoBean configProductInfoBean;
    public TextView title;


    /**
     * Construct this while the wanted activity is on top: the view and the Glide request are tied
     * to whatever getTopActivity returns at this moment.
     */
    public FindDevDialog1(ConfigProductInfoBean configProductInfoBean) {
        init();
        title.setText(MyApplication.getInstance().getString(R.string.device_found_count, 1));
        Glide.with(MyApplication.getTopActivity()).load(configProductInfoBean.getIcon()).into(img_dev);
        devName.setText(ZhongkeDeviceNameAdapter.getDeviceName(configProductInfoBean.getName()));
    }


    public void setClickRturn(ClickRturn clickRturn) {
        this.clickRturn = clickRturn;
    }

    private void init() {
        timerCommonView = LayoutInflater.from(MyApplication.getTopActivity()).inflate(R.layout.find_dev_view1, null);
        img_dev = timerCommonView.findViewById(R.id.img_dev);
        devName = timerCommonView.findViewById(R.id.dev_name);
        title = timerCommonView.findViewById(R.id.title);
        timerCommonView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickRturn != null) {
                    clickRturn.ok();
                    dismissDialog();
                } else {
                    dismissDialog();
                }


            }
        });

        timerCommonView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickRturn != null) {
                    clickRturn.err();
                    dismissDialog();
                } else {
                    dismissDialog();
                }


            }
        });
        timerCommonView.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickRturn != null) {
                    clickRturn.err();
                    dismissDialog();
                } else {
                    dismissDialog();
                }


            }
        });
    }


    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void showDialog() {
        if (dialog == null)
            dialog = new AlertDialog.Builder(MyApplication.getTopActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(timerCommonView);
        dialog.getWindow().setWindowAnimations(R.style.style_dialog);
        // Cancelable is forced off on each show, so the back key and outside touches do nothing
        // unless setClickable(true) is called after this.
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        // MATCH_PARENT makes the sheet span the screen width, whereas FindDevDialog wraps its
        // content.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }
    /**
     * The dialog exists only after the first showDialog, so call this after it.
     */
    public void setClickable(boolean cable) {
        dialog.setCancelable(cable);
    }

}
