/*
 * Shows an image loaded from a URL in a centered dialog and reports taps to the Ck1 listener given
 * through setCk1. Tapping the image calls the listener's click, tapping the close control calls
 * its dis, and either tap then closes the dialog.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.currency.Ck1;

public class AdvertisementView  extends Dialog implements View.OnClickListener  {

    private Context context;
    private Ck1 clickListener;



    public AdvertisementView(Context context) {
        super(context);
        setContentView(R.layout.view_dialog_advertisement);
        // Touching outside the dialog closes it without calling either listener method.
        setCanceledOnTouchOutside(true);
        this.context = context;
    }

    /**
     * The listeners are attached on every call, so calling this again rebinds them and starts a
     * new Glide load into the same image view.
     */
    public void showDialog(String url) {
        Window window = getWindow();
        window.setWindowAnimations(R.style.style_dialog);  //设置窗口弹出动画
        window.setBackgroundDrawableResource(R.color.c_00000);   //设置对话框的背景
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        show();

        final ImageView imageView = window.findViewById(R.id.iv_advertisement);
        imageView.setOnClickListener(this);
        Glide.with(context).load(url).into(imageView);

        window.findViewById(R.id.ad_xx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickListener.dis();
                dismiss();
            }
        });
    }

    public void setCk1(Ck1 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {

        clickListener.click();
        dismiss();
    }

}
