/*
 * Shows a text-entry dialog for renaming, reusing the add_scene layout with its title switched to
 * the rename string. The constructor inflates the layout once and gives the confirm button the
 * chosen drawable, which defaults to jy_blue_radio. The first showDialog call creates the
 * AlertDialog, and later calls reuse it. Cancel and the close icon dismiss it, while callers
 * handle okTv and read the typed text from et.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;

public class RenameView {
    public View renameView;
    public TextView okTv;
    public EditText et;
    private TextView cancelTv;
    private ImageView closeIv;
    private TextView titleTv;
    private int enterBg;
    private AlertDialog dialog;
    private Activity context;

    public RenameView(Activity context) {
        this.context = context;
        enterBg = R.drawable.jy_blue_radio;
        initView();
    }

    public RenameView(Activity context, int enterBg) {
        this.context = context;
        this.enterBg = enterBg;
        initView();
    }

    private void initView() {
        renameView = LayoutInflater.from(context).inflate(R.layout.add_scene,
                null);
        closeIv = (ImageView) renameView.findViewById(R.id.close_iv);
        okTv = (TextView) renameView.findViewById(R.id.ok_tv);
        // enterBg must be set before initView runs, which is why both constructors assign it
        // first.
        okTv.setBackgroundResource(enterBg);
        cancelTv = (TextView) renameView.findViewById(R.id.cancel_tv);
        et = (EditText) renameView.findViewById(R.id.et);
        titleTv = (TextView) renameView.findViewById(R.id.title_tv);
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
        titleTv.setText(R.string.rename);
    }

    public void dismissDialog() {
        // Only null is checked; dismissing a dialog that is not showing has no effect.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        // Installed after show() so the dialog's own content, built when it is first shown, does
        // not replace this view.
        dialog.getWindow().setContentView(renameView);
        context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Uses the layout's own size instead of a fixed size, and centers the window.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        // Clearing this flag lets the soft keyboard open for the et field inside the custom view.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
}
