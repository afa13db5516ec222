/*
 * Builds a fixed-size confirmation popup: the constructor inflates the timer_delete layout once
 * and wires the OK, cancel and close controls so that each of them only dismisses the popup.
 * showDialog lazily creates a single AlertDialog and reuses it on later calls, placing the
 * inflated view into its window after it is shown. okTv and timerDeleteView are public, so a
 * caller can attach its own OK handling, which replaces the dismiss listener set here.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

public class TimerDeleteView {
    private AlertDialog dialog;
    public View timerDeleteView;
    private Context context;
    private ImageView closeIv;
    public TextView okTv;
    /**
     * Read by initView, so it must be assigned before initView runs, which is why the two-argument
     * constructor sets it first; otherwise the OK button keeps the layout's own background.
     */
    private boolean dark;
    private TextView cancelTv;

    public TimerDeleteView(Context context) {
        this.context = context;
        initView();
    }
    public TimerDeleteView(Context context,boolean dark) {
        this.context = context;
        this.dark=dark;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the root's layout size is not applied; the window size is
        // set in showDialog instead.
        timerDeleteView = LayoutInflater.from(context).inflate(R.layout.timer_delete, null);
        closeIv = timerDeleteView.findViewById(R.id.close_iv);
        okTv = timerDeleteView.findViewById(R.id.ok_tv);
        if(dark){
            okTv.setBackgroundResource(R.drawable.blue_bg3);
        }
        cancelTv=timerDeleteView.findViewById(R.id.cancel_tv);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();


            }
        });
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


    public void dismissDialog() {


        // dialog stays null until showDialog first runs, so dismissing before that does nothing.
        if (dialog != null) {
            dialog.dismiss();

        }
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        // The content view is set after show() so that AlertDialog's own layout setup, which runs
        // on first show, does not replace it.
        dialog.show();
        dialog.getWindow().setContentView(timerDeleteView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // A fixed 290 x 175 dp window, converted to pixels for the current screen.
        params.width = DipToPxUtils.dipToPx(context, 290);
        params.height = DipToPxUtils.dipToPx(context, 175);
        dialog.getWindow().setAttributes(params);
        //这句设置了dialog会自动弹出输入框的问题
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Color 0 is fully transparent, so only the inflated layout's own background is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }


}
