/*
 * Presents update information: setData fills the size, version name and reason fields, each after
 * a localized prefix, and the update button and close icon both dismiss the dialog. The close icon
 * first notifies the UpDateViewDialogListener. showDialog casts the context to Activity and does
 * nothing while that Activity is finishing; otherwise it shows a reused, non-cancelable dialog 290
 * dp wide whose height follows the content. dialog and the widgets are public, so callers can
 * replace handlers or read state directly.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.interfaces.UpDateViewDialogListener;
import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

public class UpdateView {
    public View updateView;
    private Context context;
    public TextView updateTv;
    public ImageView close_iv;
    public TextView apkSizeTv;
    public TextView versionNameTv;
    public TextView updateReasonTv;

    public AlertDialog dialog;
    /**
     * The close handler calls this without a null check, so it must be set before the user can tap
     * the close icon.
     */
    private UpDateViewDialogListener upDateViewDialogListener;

    public void setUpDateViewDialogListener(UpDateViewDialogListener upDateViewDialogListener) {
        this.upDateViewDialogListener = upDateViewDialogListener;
    }

    public UpdateView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        updateView = LayoutInflater.from(context).inflate(R.layout.update_view, null);
        updateTv = updateView.findViewById(R.id.update_tv);
        apkSizeTv = updateView.findViewById(R.id.apk_size_tv);
        versionNameTv = updateView.findViewById(R.id.version_name_tv);
        updateReasonTv = updateView.findViewById(R.id.update_reason_tv);
        // Here the update button only dismisses; updateTv is public so a caller can install its
        // own listener, which replaces this one.
        updateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();

            }
        });
        close_iv = updateView.findViewById(R.id.close_iv);
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upDateViewDialogListener.dismiss();
                dismissDialog();
            }
        });
    }

    /**
     * Each field is the prefix string followed directly by the value, e.g. versionName "2.1"
     * becomes the latest-version prefix then "2.1"; the reason goes on a new line below its
     * prefix.
     */
    public void setData(String versionSize, String versionName, String updateReason) {
        apkSizeTv.setText(context.getString(R.string.version_size) + versionSize);
        versionNameTv.setText(context.getString(R.string.ez_latest_version) + versionName);
        updateReasonTv.setText(context.getString(R.string.update_content) + "\n" + updateReason);
    }

    public void setData(String versionSize, String versionName, String updateReason,
                        String downloadUrl, boolean showCNFlag) {
        apkSizeTv.setText(context.getString(R.string.version_size) + versionSize);
        versionNameTv.setText(context.getString(R.string.ez_latest_version) + versionName);
        updateReasonTv.setText(context.getString(R.string.update_content) + "\n" + updateReason);
        updateReasonTv.setText(context.getString(R.string.update_content) + "\n" + updateReason);
        // When the flag is true the close icon is hidden, and because the dialog is non-cancelable
        // the update button is then the only way to close it.
        if (showCNFlag) {
            close_iv.setVisibility(View.GONE);
        } else {
            close_iv.setVisibility(View.VISIBLE);
        }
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
        // The context must be an Activity or this cast throws; a dialog shown for a finishing
        // Activity can fail with a window token error, so the whole setup is skipped then.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
            dialog.getWindow().setContentView(updateView);
            dialog.setCancelable(false);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = DipToPxUtils.dipToPx(context, 290);
            // Height wraps the content, so a long update reason makes the dialog taller instead of
            // being cut off.
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    /**
     * Call only after showDialog, since dialog is null until then.
     */
    public void setClickable(boolean clickFlag) {
        dialog.setCancelable(clickFlag);
    }

}
