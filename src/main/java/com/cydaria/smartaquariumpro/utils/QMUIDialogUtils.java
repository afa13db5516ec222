package com.cydaria.smartaquariumpro.utils;

import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * A QMUI loading tip with the given text. The dialog is built once and shown again on each call.
 */
public class QMUIDialogUtils {
    private final QMUITipDialog tipDialog;

    public QMUIDialogUtils(Context context, String tip) {
        tipDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(tip)
                .create();
    }

    public void showDialg() {
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    public void dismiss() {
        if (tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }
}
