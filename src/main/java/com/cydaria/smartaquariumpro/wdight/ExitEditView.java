/*
 * Builds a fixed-size confirm popup from the exit_edit_view layout and shows it in an AlertDialog
 * created on first use. The constructor inflates the view and wires the close, cancel and OK
 * controls, and each of them only dismisses the popup. showDialog reuses the same dialog on later
 * calls and reapplies its window settings each time.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

public class ExitEditView {
    public View exitView;
    private AlertDialog dialog;

    private ImageView closeIv;
    public TextView okTv;
    private TextView cancelTv;
    private Context context;
    /**
     * When true, initView gives the OK control the blue_bg3 background; the one-argument
     * constructor leaves it false.
     */
    private boolean dark;

    public ExitEditView(Context context) {
        this.context = context;
        initView();
    }

    public ExitEditView(Context context, boolean isTuya) {
        this.context = context;
        dark = isTuya;
        initView();
    }

    private void initView() {
        exitView = LayoutInflater.from(context).inflate(R.layout.exit_edit_view, null);
        closeIv = exitView.findViewById(R.id.close_iv);
        okTv = exitView.findViewById(R.id.ok_tv);
        if (dark)
            okTv.setBackgroundResource(R.drawable.blue_bg3);
        cancelTv = exitView.findViewById(R.id.cancel_tv);

        // OK only dismisses here. okTv is public, and a view keeps a single click listener, so a
        // caller that sets its own listener on okTv replaces this one.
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


    /**
     * Does nothing until showDialog has created the dialog.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog == null)
            dialog = new AlertDialog.Builder(context).create();
        // The content view is set after show() because AlertDialog installs its default layout
        // during the first show, which would replace a view set earlier.
        dialog.show();
        dialog.getWindow().setContentView(exitView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DipToPxUtils.dipToPx(context, 290.0F);
        params.height = DipToPxUtils.dipToPx(context, 168.0F);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
