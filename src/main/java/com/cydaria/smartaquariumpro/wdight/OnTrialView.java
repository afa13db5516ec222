/*
 * Shows a centered, non-cancelable popup from the ot_view layout with a text body, an optional
 * title and two action controls. All three constructors inflate the view through init and differ
 * only in what they set: a title and text, a click callback, or the text alone. Both action
 * controls dismiss first and then report their index to the click callback, ok_tv as 0 and ok_pc
 * as 1. The close icon only dismisses.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;

public class OnTrialView {
    public View timerCommonView;
    private AlertDialog dialog;

    public ImageView closeIv;
    private TextView okTv;
    private TextView tv, ok_pc, title;
    private Context context;

    public interface click {
        void index(int j);
    }

    public click click;

    public OnTrialView(Context context, String title, String desc) {
        this.context = context;
        initView(title, desc);
    }

    public OnTrialView(Context context, click click) {
        this.context = context;
        this.click = click;
        init();

    }

    public OnTrialView(Context context, String desc) {
        this.context = context;
        initView(desc);
    }

    /**
     * This method is public and inflates a fresh view on every call. The next showDialog puts that
     * new view into the dialog, replacing the old one along with its listeners.
     */
    public void initView(String title, String desc) {
        init();
        this.title.setText(title);
        tv.setText(desc);
    }

    /**
     * The argument becomes the body text in tv, and the title keeps its layout text.
     */
    private void initView(String price) {
        init();
        tv.setText(price);
    }

    private void init() {
        timerCommonView = LayoutInflater.from(context).inflate(R.layout.ot_view, null);
        closeIv = timerCommonView.findViewById(R.id.close_iv);
        okTv = timerCommonView.findViewById(R.id.ok_tv);
        ok_pc = timerCommonView.findViewById(R.id.ok_pc);
        title = timerCommonView.findViewById(R.id.title);
        ok_pc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before index(1), the reverse of FindDevDialog, which calls its
                // callback first and then dismisses.
                dismissDialog();
                click.index(1);
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                click.index(0);
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // tv is looked up last, after the listeners are set; both initView overloads use it only
        // after init returns.
        tv = timerCommonView.findViewById(R.id.tv);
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
            dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(timerCommonView);
        dialog.getWindow().setWindowAnimations(R.style.style_dialog);
        // Cancelable is reset to false on each show, so setClickable must follow showDialog to
        // take effect; before the first show the dialog does not exist yet.
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setClickable(boolean cable) {
        dialog.setCancelable(cable);

    }

}
