/*
 * Checks the clipboard once for a link the app can open, and clears the clipboard on every call.
 */
package com.cydaria.smartaquariumpro.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.agentweb.AgentWebH5Activity;

/**
 * 剪切板工具类
 */
public class ClipboardManagerUtils {
    /**
     * Only the text of the first clip item is read. A clip that is null or has no text leaves str
     * null, and then nothing is opened.
     */
    public static void operationShearPlate(Activity activity) {
        //剪切板中复制的内容
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData primaryClip = clipboardManager.getPrimaryClip();
        String str = null;
        if (primaryClip != null) {
            ClipData.Item item = primaryClip.getItemAt(0);
            if (item != null) {
                if (item.getText() != null)
                    str = item.getText().toString();
            }
        }
        // The clipboard is replaced with an empty plain-text clip before the text is checked, so
        // the same copied link is not picked up again on a later call.
        ClipData clipData = ClipData.newPlainText(null, "");
        clipboardManager.setPrimaryClip(clipData);
        if (!TextUtils.isEmpty(str)) {
            // Text that contains Constants.as_urlCon opens AgentWebH5Activity with the whole
            // clipboard text as the url and the maintenance title as rightTitle; any other text is
            // dropped.
            if (str.contains(Constants.as_urlCon)) {//H5链接
                activity.startActivity(new Intent(activity,AgentWebH5Activity.class).putExtra("url",str).putExtra("rightTitle", activity.getString(R.string.application_for_maintenance)));
            }
        }
    }
}
