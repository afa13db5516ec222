/*
 * Builds a delete confirmation dialog whose message names the item being removed and whose OK
 * background the caller can choose. The constructor inflates the layout once and wires the close
 * icon to dismissDialog. okTv is public and has no listener here, so the caller supplies the
 * delete action. showDialog creates one AlertDialog on first use, shows it, and then fits the
 * inflated view into its window using sizes from DipToPxUtils.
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

public class DeleteView {

    public View deleteSceneView;
    private Context context;
    private AlertDialog dialog;
    private ImageView closeIv;
    public TextView sceneNameTv;
    /**
     * Drawable resource id for the OK background; the one-argument constructor uses
     * R.drawable.jy_blue_radio.
     */
    private int enterBg;
    public TextView okTv;


    public DeleteView(Context context) {
        this.context = context;
        this.enterBg = R.drawable.jy_blue_radio;
        initView();
    }

    public DeleteView(Context context,int enterBg) {
        this.context = context;
        this.enterBg = enterBg;
        initView();
    }

    private void initView() {
        deleteSceneView = LayoutInflater.from(context).inflate(R.layout.delete, null);
        okTv = deleteSceneView.findViewById(R.id.ok_tv);
        okTv.setBackgroundResource(enterBg);
        closeIv = deleteSceneView.findViewById(R.id.close_iv);
        sceneNameTv = deleteSceneView.findViewById(R.id.name_tv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Builds the message as the delete_confirm2 string, then the name, then a question mark; for a
     * name of Tank 1 the text ends in Tank 1?.
     */
    public void setContext(String sceneName) {
        sceneNameTv.setText(context.getString(R.string.delete_confirm2) + sceneName + "?");
    }

    //隐藏
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //显示
    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        // Set after show() so the custom view replaces AlertDialog's default layout; the
        // transparent background then leaves only the layout's own shape visible.
        dialog.getWindow().setContentView(deleteSceneView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DipToPxUtils.dipToPx(context, 290);
        lp.height = DipToPxUtils.dipToPx(context, 290);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
