package com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog without a title bar or frame, so the layout draws its own card. setWidthScale sizes it
 * to a share of the screen width.
 */
public class BaseDialog extends Dialog {
    /**
     * Share of the screen width, 0 to 1; 0 keeps the system's width.
     */
    private float widthScale = 0;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Applied now and on every show, e.g. 0.65f for 65% of the screen width.
     */
    public BaseDialog setWidthScale(float widthScale) {
        this.widthScale = widthScale;
        applyWidth();
        return this;
    }

    @Override
    public void show() {
        super.show();
        applyWidth();
    }

    private void applyWidth() {
        Window window = getWindow();
        if (window == null || widthScale <= 0) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
        window.setAttributes(lp);
    }
}
