/*
 * Shows a text-entry dialog from the add_scene layout for adding a scene, sized from 290 and 200
 * through DipToPxUtils. The constructor inflates the layout once and gives the confirm button the
 * chosen background, which defaults to jy_blue_radio. The first showDialog call creates the
 * AlertDialog and later calls reuse it. Cancel and the close icon dismiss it, while callers handle
 * okTv and read et.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

public class SceneAddView {
    public View sceneAddView;
    public TextView okTv;
    public EditText et;
    private Context context;
    private TextView cancelTv;
    private ImageView closeIv;
    private int enterBg;
    private AlertDialog dialog;

    public SceneAddView(Context context) {
        this.context = context;
        enterBg = R.drawable.jy_blue_radio;
        initView();
    }

    public SceneAddView(Context context, int enterBg) {
        this.context = context;
        // Assigned before initView, which reads enterBg when it styles okTv.
        this.enterBg = enterBg;
        initView();
    }

    private void initView() {
        sceneAddView = LayoutInflater.from(context).inflate(R.layout.add_scene,
                null);
        closeIv = (ImageView) sceneAddView.findViewById(R.id.close_iv);
        okTv = (TextView) sceneAddView.findViewById(R.id.ok_tv);
        okTv.setBackgroundResource(enterBg);
        cancelTv = (TextView) sceneAddView.findViewById(R.id.cancel_tv);
        et = (EditText) sceneAddView.findViewById(R.id.et);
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

    public void dismissDialog() {
        // Null check only: before the first showDialog there is nothing to close.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        // Set after show(), since the dialog installs its own content when first shown.
        dialog.getWindow().setContentView(sceneAddView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        //设置Dialog的宽高
        params.width = DipToPxUtils.dipToPx(context, 290);
        params.height = DipToPxUtils.dipToPx(context, 200);


        dialog.getWindow().setAttributes(params);
        // Clearing this flag allows the soft keyboard to open for et.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Transparent window background, so only the layout's own shape shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
}
