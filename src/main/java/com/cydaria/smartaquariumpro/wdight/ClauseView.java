/*
 * Builds a consent dialog with scrollable policy text, accept and decline buttons, and three links
 * that open AgentWebH5Activity with a title and a URL. Callers chain the listener setters, then
 * call create, then showDialog. The buttons only invoke the callbacks, so closing is left to the
 * caller through dismiss. The dialog cannot be cancelled by back or outside touches.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.MyApplication;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.agentweb.AgentWebH5Activity;

public class ClauseView {

    private Dialog dialog;

    /**
     * Either listener may be null, and a tap on its button then does nothing.
     */
    private ActionListener onEnterListener;
    private ActionListener onCancelListener;

    public interface ActionListener {
        void onClick();
    }

    public ClauseView setOnEnterListener(ActionListener onEnterListener) {
        this.onEnterListener = onEnterListener;
        return this;
    }

    public ClauseView setOnCancelListener(ActionListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public ClauseView create(BaseActivity activity) {
        // Each create builds a new dialog and replaces the field, so showDialog and dismiss act
        // only on the latest one.
        dialog = new QMUIDialog(activity, com.qmuiteam.qmui.R.style.QMUI_Dialog);
        dialog.setContentView(R.layout.clause);
        Window window = dialog.getWindow();
        if (null != window) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Zero dim leaves the screen behind fully visible, and the transparent background
            // removes the dialog frame.
            layoutParams.dimAmount = 0F;
            window.setAttributes(layoutParams);
        }

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // create sets the content up before the dialog is shown, so the findViewById calls below
        // can find their views.
        dialog.create();

        TextView clause = dialog.findViewById(R.id.policy);
        // Lets a long policy text scroll inside its own TextView.
        clause.setMovementMethod(ScrollingMovementMethod.getInstance());

        dialog.findViewById(R.id.ok_tv).setOnClickListener(v -> {
            if (null != onEnterListener) {
                onEnterListener.onClick();
            }
        });

        dialog.findViewById(R.id.cancel_tv).setOnClickListener(v -> {
            if (null != onCancelListener) {
                onCancelListener.onClick();
            }
        });

        // Each link puts the page title and URL under the "title" and "url" keys and opens the web
        // activity through the activity's readyGo.
        dialog.findViewById(R.id.tv1).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", activity.getString(R.string.terms_of_service));
            bundle.putString("url", MyApplication.FWTK_URL);
            activity.readyGo(AgentWebH5Activity.class, bundle);
        });

        dialog.findViewById(R.id.tv2).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", activity.getString(R.string.privacy_policy));
            bundle.putString("url", MyApplication.YSZC_URL);
            activity.readyGo(AgentWebH5Activity.class, bundle);
        });

        dialog.findViewById(R.id.tv3).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", activity.getString(R.string.sdk_list));
            bundle.putString("url", MyApplication.SDK_LIST_URL);
            activity.readyGo(AgentWebH5Activity.class, bundle);
        });

        return this;
    }

    public void showDialog() {
        // Does nothing before create, and does not show the dialog a second time while it is
        // already visible.
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
