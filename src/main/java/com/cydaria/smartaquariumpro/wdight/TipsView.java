/*
 * Generic message popup: each constructor records the dark and hidclose flags first, then init
 * inflates tips_view, applies them and wires the buttons, after which the title and message text
 * are filled in. OK calls ClickRturn.ok and the close icon calls ClickRturn.err when a listener is
 * set, and both then dismiss. showDialog lazily creates one AlertDialog, centres it with a
 * content-wrapping width and an animation style, and makes it non-cancelable.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;

public class TipsView {
    private AlertDialog dialog;
    public View timerCommonView;
    private Context context;
    public ImageView closeIv;
    public TextView tv;
    public TextView title;
    public TextView okTv;
    private boolean hidclose;
    private boolean dark;
    /**
     * The click handlers read this field when tapped, so it can be set any time before the user
     * presses a button.
     */
    public ClickRturn clickRturn;

    public void setClickRturn(ClickRturn clickRturn) {
        this.clickRturn = clickRturn;
    }

    /**
     * ok is raised by the OK button and err by the close icon; neither is raised by dismissDialog
     * itself.
     */
    public interface ClickRturn {
        void ok();

        void err();
    }


    /**
     * The one-string constructors set only the message, so the title keeps whatever text the
     * layout gives it.
     */
    public TipsView(Context context, String s) {
        this.context = context;
        initView(s);
    }

    public TipsView(Context context, String title, String tips) {
        this.context = context;
        initView(title, tips);
    }

    public TipsView(Context context, String title, String tips, boolean dark) {
        this.context = context;
        // Assigned before initView because init reads it while styling the OK button.
        this.dark = dark;
        initView(title, tips);
    }

    public TipsView(Context context, String s, boolean hidclose) {
        this.context = context;
        this.hidclose = hidclose;
        initView(s);
    }


    /**
     * Each call runs init again, inflating a fresh view and replacing every widget field; a dialog
     * already on screen shows the new view only after the next showDialog call.
     */
    public void initView(String tile, String s) {
        init();
        title.setText(tile);
        tv.setText(s);

    }

    private void initView(String s) {
        init();
        tv.setText(s);

    }

    /**
     * tv is looked up last, so it is only usable once init returns, which is when both initView
     * variants set its text.
     */
    private void init() {
        timerCommonView = LayoutInflater.from(context).inflate(R.layout.tips_view, null);
        closeIv = timerCommonView.findViewById(R.id.close_iv);
        okTv = timerCommonView.findViewById(R.id.ok_tv);
        if (dark) {
            okTv.setBackgroundResource(R.drawable.blue_bg3);
        }
        title = timerCommonView.findViewById(R.id.title);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickRturn != null) {
                    // The callback runs before the dismissal, so it still sees the dialog on
                    // screen.
                    clickRturn.ok();
                    dismissDialog();
                } else {
                    dismissDialog();
                }


            }
        });
        // With the close icon hidden and the dialog non-cancelable, OK is the only on-screen way
        // to close it.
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
        tv = timerCommonView.findViewById(R.id.tv);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        dialog.getWindow().setContentView(timerCommonView);
        // Uses the window animations from R.style.style_dialog.
        dialog.getWindow().setWindowAnimations(R.style.style_dialog);
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Width follows the content; the height is left as the window attributes already give it.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Call only after showDialog, since dialog is null until then.
     */
    public void setClickable(boolean clickFlag) {
        dialog.setCancelable(clickFlag);
    }

}
