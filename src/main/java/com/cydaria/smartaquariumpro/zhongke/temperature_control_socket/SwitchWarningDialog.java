/*
 * Wraps an AlertDialog around the layout_switch_warning view, with close, determine and cancel
 * buttons. The view is inflated once in the constructor, and showDialog creates the dialog lazily
 * on first use. Each later showDialog reuses the same dialog and view. The optional listener is
 * called only by the determine button, and every button dismisses the dialog.
 */
package com.cydaria.smartaquariumpro.zhongke.temperature_control_socket;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.interfaces.OnClickListener;
import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

public class SwitchWarningDialog {
    /**
     * Returns this so a caller can chain showDialog right after setting the listener.
     */
    public SwitchWarningDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    private OnClickListener onClickListener;
    private Context context;
    private AlertDialog dialog;
    /**
     * Inflated with a null parent, so any size comes from the window attributes set in showDialog.
     */
    public View sceneAddView;
    public SwitchWarningDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        sceneAddView = LayoutInflater.from(context).inflate(R.layout.layout_switch_warning, null);
        sceneAddView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        // The listener runs before the dialog is dismissed. With no listener set, the button only
        // dismisses.
        sceneAddView.findViewById(R.id.determine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener!=null){
                    onClickListener.onClick();
                }
                dismissDialog();
            }
        });
        sceneAddView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    /**
     * Does nothing before the first showDialog, because the dialog is created there.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        // Created only once, so a second call shows the same dialog again.
        if (dialog == null) dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        // The content is set after show(), which is when the dialog's window is ready to take the
        // custom view.
        dialog.getWindow().setContentView(sceneAddView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Fixed size of 336 by 250 dp, converted to pixels for this context and centred on screen.
        layoutParams.width = DipToPxUtils.dipToPx(context, 336);
        layoutParams.height = DipToPxUtils.dipToPx(context, 250);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().clearFlags(131072);
        // A transparent window background so only the inflated layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
