/*
 * Shows a web page inside a 320 x 410 dp popup with OK and cancel buttons. The URL is loaded as
 * soon as the view is built, before any dialog exists, and the same view is reused on every show.
 * Only cancel is wired here, to dismiss; okTv is public with no listener, so what accepting does
 * is left to the caller.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

public class UserAgreementView {
    private AlertDialog dialog;
    public View userAgreementView;
    private Context context;
    public TextView okTv;
    private WebView webView;
    public TextView cancelTv;
    private String url;

    public UserAgreementView(Context context, String url) {
        this.context = context;
        this.url = url;
        initView();
    }

    private void initView() {
        userAgreementView = LayoutInflater.from(context).inflate(R.layout.user_agreement_view, null);
        webView = userAgreementView.findViewById(R.id.web_view);
        okTv = userAgreementView.findViewById(R.id.ok_tv);
        cancelTv = userAgreementView.findViewById(R.id.cancel_tv);
        // Loading starts at construction, so the page can already be loaded while the popup is
        // still hidden.
        webView.loadUrl(url);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

    }


    public void dismissDialog() {
        // Dismisses only when the dialog exists and is visible.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Unlike the other popups this one never calls setCancelable, so back presses can close it
     * unless setClickable(false) is used after showing.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        dialog.getWindow().setContentView(userAgreementView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DipToPxUtils.dipToPx(context, 320);
        params.height = DipToPxUtils.dipToPx(context, 410);
        dialog.getWindow().setAttributes(params);
        //这句设置了dialog会自动弹出输入框的问题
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
