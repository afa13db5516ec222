/*
 * Builds a data-monitoring tip dialog from an inflated layout with close, confirm and cancel
 * buttons, and shows it as a centered 336×250 dp window. The constructor inflates the view and
 * wires the buttons once; showDialog lazily creates a single AlertDialog and reuses it, installing
 * the same view on each show. Only confirm forwards to the registered listener, and all three
 * buttons dismiss.
 */
package com.cydaria.smartaquariumpro.zhongke.temperature_control_socket;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.interfaces.OnClickListener;
import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

/**
 * 数据监控提示
 */
public class DataMonitoringTipDialog {
    /**
     * Created on the first showDialog and kept, so dismissDialog before any show does nothing.
     */
    private AlertDialog dialog;
    private Context context;
    private OnClickListener onClickListener;
    public View sceneAddView;

    public DataMonitoringTipDialog(Context context) {
        this.context = context;
        initView();
    }


    /**
     * Returns this so it can be chained after the constructor; it may be set before or after
     * showing, because the confirm handler reads the field at tap time.
     */
    public DataMonitoringTipDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    private void initView() {
        sceneAddView = LayoutInflater.from(context).inflate(R.layout.layout_data_monitoring_tip, null);
        sceneAddView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        sceneAddView.findViewById(R.id.determine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismissal; with no listener set, confirm just closes
                // the dialog like cancel.
                if (null != onClickListener) {
                    onClickListener.onClick();
                }
                dismissDialog();
            }
        });


        sceneAddView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        // The view and size are applied after show because AlertDialog installs its own content
        // while it is first shown, which would otherwise replace the custom view.
        dialog.show();
        dialog.getWindow().setContentView(sceneAddView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) DipToPxUtils.dipToPx(context, 336);
        params.height = (int) DipToPxUtils.dipToPx(context, 250);
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        // AlertDialog can set this flag when it finds no text-input view; clearing it lets the
        // soft keyboard serve editable views in the custom layout.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A color of zero is fully transparent, so the window's default frame disappears and only
        // the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(00000));
    }
}
