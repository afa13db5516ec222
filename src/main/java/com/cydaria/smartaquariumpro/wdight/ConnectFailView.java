/*
 * Wraps an AlertDialog that shows a connection-failure layout with a close icon, a retry text and
 * a help text. The views are inflated in the constructor and exposed as public fields, so callers
 * attach their own handlers to them. showDialog creates the dialog on first use, sets the layout
 * as its content at a fixed 290 by 243 dp, and skips showing when the host activity is going away.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

public class ConnectFailView {

    private Context context;
    public View connectFailView;
    public ImageView closeIv,info_img;
    public TextView againTv;
    private TextView helperTv;
    private AlertDialog dialog;
    private boolean customStyle;

    public ConnectFailView(Context context) {
        this.context = context;
        initView();
    }

    public ConnectFailView(Context context,boolean customStyle) {
        this.context = context;
        this.customStyle = customStyle;
        initView();
    }

    private void initView() {
        connectFailView = LayoutInflater.from(context).inflate(R.layout.connect_fail, null);
        closeIv = connectFailView.findViewById(R.id.close_iv);
        againTv = connectFailView.findViewById(R.id.again_tv);
        helperTv = connectFailView.findViewById(R.id.helper_tv);
        info_img = connectFailView.findViewById(R.id.info_img);
        // The custom style changes only the image and the retry text color; size and layout stay
        // the same.
        if (customStyle){
            info_img.setImageResource(R.drawable.zhongke_connect_error);
            againTv.setTextColor(Color.parseColor("#5CE2ED"));
        }
        helperTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("question", context.getString(R.string.view_help));
                bundle1.putString("url", "http://web.example/helper.html");
            }
        });
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if(!canShowDialog()) {
            return;
        }
        if (dialog == null)
            dialog = new AlertDialog.Builder(context).create();
        // show comes before setContentView so the AlertDialog's own content, set up while showing,
        // does not replace this layout.
        dialog.show();
        dialog.getWindow().setContentView(connectFailView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Fixed dp sizes are converted to pixels for the screen density, so the box keeps the same
        // physical size on every screen.
        params.width = DipToPxUtils.dipToPx(context, 290);
        params.height = DipToPxUtils.dipToPx(context, 243);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Has no effect before the first showDialog, since the dialog does not exist yet.
     */
    public void setClickable(boolean cancelable){
        if(dialog!=null) {
            dialog.setCancelable(cancelable);
        }
    }

    /**
     * A null context blocks showing, and a non-Activity context is let through. An Activity that
     * is finishing or destroyed is refused, for example when a late connection result arrives
     * after the user has left the screen.
     */
    private boolean canShowDialog() {
        if(null == context) {
            return false;
        }
        if(!(context instanceof Activity)) {
            return true;
        }
        Activity activity = (Activity) context;
        if(activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        return true;
    }

}
