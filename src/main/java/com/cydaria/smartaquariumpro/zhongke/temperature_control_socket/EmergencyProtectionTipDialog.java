/*
 * Shows an emergency-protection tip as a centered 336×250 dp dialog built from an inflated layout
 * with close, confirm and cancel buttons. The layout is inflated and its buttons wired once in the
 * constructor; showDialog creates one AlertDialog on first use and re-shows it afterwards with the
 * same view. Confirm calls the optional listener, and every button then dismisses.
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
 *应急保护提示
 */
public class EmergencyProtectionTipDialog {
    /**
     * Lazily built by showDialog; remains null until then, which dismissDialog checks for.
     */
    private AlertDialog dialog;
    private Context context;
    private OnClickListener onClickListener;
    public View sceneAddView;

    public EmergencyProtectionTipDialog(Context context) {
        this.context = context;
        initView();

    }


    /**
     * Chainable setter; the confirm handler looks the field up when tapped, so setting it after
     * showing still takes effect.
     */
    public EmergencyProtectionTipDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    private void initView() {
        sceneAddView = LayoutInflater.from(context).inflate(R.layout.layout_emergency_protection_tip, null);
        sceneAddView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        sceneAddView.findViewById(R.id.determine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is skipped, leaving confirm to behave like cancel and only
                // dismiss.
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
        // Must precede setContentView and setAttributes: showing an AlertDialog builds its default
        // content, which would overwrite a view set earlier.
        dialog.show();
        dialog.getWindow().setContentView(sceneAddView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) DipToPxUtils.dipToPx(context, 336);
        params.height = (int) DipToPxUtils.dipToPx(context, 250);
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        // Undoes the flag AlertDialog may apply when it sees no text input, so an input method can
        // attach to editable views in the layout.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Zero color is transparent, removing the stock dialog background behind the inflated
        // layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(00000));
    }
}
