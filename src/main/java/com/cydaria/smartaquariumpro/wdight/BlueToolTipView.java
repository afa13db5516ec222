/*
 * Builds a dialog with a title, a message and four indicator rows. Three rows reflect Utils
 * checks, painted blue when true and grey otherwise. The fourth row is a toggle stored under the
 * "openBlueTooth" preference. The constructors inflate and wire the views immediately. showDialog
 * creates the AlertDialog on its first call and places the inflated view in it. The ClickRturn
 * callback gets ok from the ok button and err from the close icon. ok fires only while the stored
 * flag is true.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ToastUtils;
import com.cydaria.smartaquariumpro.utils.Utils;

/**
 * 蓝牙相关的提示弹框
 */
public class BlueToolTipView {

    private Activity context;
    public View timerCommonView;
    private TextView title;
    boolean openBlueTooth;
    public TextView okTv;
    public ImageView closeIv;
    private TextView messageTv;
    private AlertDialog dialog;
    private boolean dark;
    private boolean hidclose;
    /**
     * Optional. Both buttons close the dialog whether or not it is set.
     */
    public BlueToolTipView.ClickRturn clickRturn;
    View open_location_view,get_location_view,open_blue_view;
    View ns_view;
    View notificationSwitch;

    public void setClickRturn(BlueToolTipView.ClickRturn clickRturn) {
        this.clickRturn = clickRturn;
    }

    public interface ClickRturn {
        void ok();

        void err();

    }

    public BlueToolTipView(Activity context, String title, String message) {
        this.context = context;
        initView(title, message);
    }

    /**
     * dark is set before initView, because init reads it to choose the ok button background.
     */
    public BlueToolTipView(Activity context, String title, String message, boolean dark) {
        this.context = context;
        this.dark = dark;
        initView(title, message);
    }

    /**
     * A repeat call inflates a fresh view with new listeners. A dialog already showing keeps the
     * old view until showDialog runs again.
     */
    public void initView(String title, String message) {
        init();
        this.title.setText(title);
        messageTv.setText(message);
    }

    private void initView(String message) {
        init();
        messageTv.setText(message);
    }

    private void init() {
        timerCommonView = LayoutInflater.from(context).inflate(R.layout.blue_tips_view, null);
        closeIv = timerCommonView.findViewById(R.id.close_iv);
        okTv = timerCommonView.findViewById(R.id.ok_tv);
        notificationSwitch= timerCommonView.findViewById(R.id.ns);
        ns_view= timerCommonView.findViewById(R.id.ns_view);
        // Defaults to true when nothing has been stored. It is read once per inflation and written
        // back only by the toggle.
        openBlueTooth = ShareUtils.getBoolean(context, "openBlueTooth", true);
        open_location_view= timerCommonView.findViewById(R.id.open_location_view);
        get_location_view= timerCommonView.findViewById(R.id.get_location_view);
        open_blue_view= timerCommonView.findViewById(R.id.open_blue_view);
        // The three checks are sampled once here, so the rows do not change if settings change
        // while the dialog is open.
        if (Utils.openLocation(context)){
            open_location_view.setBackgroundResource(R.drawable.blue);
        }else {
            open_location_view.setBackgroundResource(R.drawable.grey_bg6);
        }
        if (Utils.getLocation(context)){
            get_location_view.setBackgroundResource(R.drawable.blue);
        }else {
            get_location_view.setBackgroundResource(R.drawable.grey_bg6);
        }
        if (Utils.blueTootlEnter2(context)){
            open_blue_view.setBackgroundResource(R.drawable.blue);
        }else {
            open_blue_view.setBackgroundResource(R.drawable.grey_bg6);
        }
        // The toggle row is inverted compared with the three status rows: it is blue when the flag
        // is false and grey when it is true.
        if (openBlueTooth){
            ns_view.setBackgroundResource(R.drawable.grey_bg6);
        }else {
            ns_view.setBackgroundResource(R.drawable.blue);
        }
        // Each tap flips the flag, repaints the row and stores the value, so later dialogs start
        // from the user's last choice. Turning it off also shows a toast.
        notificationSwitch.setOnClickListener(v -> {
            openBlueTooth = !openBlueTooth;
            if (openBlueTooth){
                ns_view.setBackgroundResource(R.drawable.grey_bg6);
            }else {
                ToastUtils.showToast(context,"需要使用时可在设置界面打开！");
                ns_view.setBackgroundResource(R.drawable.blue);
            }
            ShareUtils.put(context, "openBlueTooth", openBlueTooth);
        });
        if (dark) {
            okTv.setBackgroundResource(R.drawable.blue_bg3);
        }
        title = timerCommonView.findViewById(R.id.title);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the flag false, the ok callback is skipped and the dialog only closes. For
                // example, one tap on the toggle from the default suppresses ok.
                if (openBlueTooth){
                if (clickRturn != null) {
                    clickRturn.ok();
                    dismissDialog();
                } else {
                    dismissDialog();
                }
                }else {
                    dismissDialog();
                }
            }
        });

        if (hidclose) {
            closeIv.setVisibility(View.GONE);
        }

        closeIv.setOnClickListener(new View.OnClickListener() {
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

        // messageTv is assigned last in init, so the text can only be set after init returns, as
        // both initView overloads do.
        messageTv = timerCommonView.findViewById(R.id.tv);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The dialog is created once and reused. show runs before setContentView because AlertDialog
     * sets up its own content while showing, which would replace a view installed earlier.
     */
    public void showDialog() {
        if (dialog == null)
            dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(timerCommonView);
        dialog.getWindow().setWindowAnimations(R.style.style_dialog);  //设置窗口弹出动画
        // The back key and outside touches cannot close it, so only the two buttons do, unless
        // setClickable changes this.
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A transparent window background drops the default dialog frame so only the inflated
        // layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Requires an earlier showDialog, because dialog stays null until that first call.
     */
    public void setClickable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }
}
