package com.cydaria.smartaquariumpro.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Builds a full-width popup that slides up from the bottom of the screen and dims the screen
 * behind it while it shows.
 */
public class InitPopupWindow {
    private Activity activity;

    public PopupWindow initPopupWindow(Context context, View view) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> setBackgroundAlpha(1f));
        return popupWindow;
    }

    /**
     * Shows the popup at the bottom of the activity it was built with. Without an activity it
     * shows nothing.
     */
    public void show(PopupWindow popupWindow) {
        if (activity == null || activity.isFinishing() || popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.5f);
    }

    private void setBackgroundAlpha(float alpha) {
        if (activity == null) return;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
