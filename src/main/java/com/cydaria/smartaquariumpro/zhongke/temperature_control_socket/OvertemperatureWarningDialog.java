/*
 * Shows a high- or low-temperature alarm dialog whose icon, colors, texts and reading follow the
 * alarm type, scale and degrees strings. Values set in the constructor or through
 * setOvertemperatureWarning are pushed into the inflated views by typeToView. Close and cancel
 * report onCancelClick and confirm reports onClick to the listener; none of the buttons dismisses
 * the dialog, so the caller must call dismissDialog. showDialog reuses one AlertDialog sized
 * 336×250 dp.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.interfaces.OnClickListener;
import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

/**
 * 超出温度报警弹窗
 */
public class OvertemperatureWarningDialog {
    private AlertDialog dialog;
    private Context context;
    private ImageView w_img;
    private TextView w_text;
    private TextView degrees_text;
    private TextView tip;
    /**
     * Reading shown as given, with no formatting or conversion.
     */
    private String degrees;
    /**
     * Only upper_alarm and lower_alarm change the styling; any other value leaves the previous
     * icon, colors and texts and only refreshes the reading.
     */
    private String type;
    private String temperatureScale;
    private OnClickListener onClickListener;
    public View sceneAddView;

    public OvertemperatureWarningDialog(Context context, String type, String temperatureScale, String degrees) {
        this.context = context;
        this.type = type;
        this.temperatureScale = temperatureScale;
        this.degrees = degrees;
        initView();
    }

    /**
     * Updates an existing dialog in place, for example when a new alarm arrives while it is
     * visible, because it writes straight to the views already inflated.
     */
    public void setOvertemperatureWarning(String type, String temperatureScale, String degrees) {
        this.type = type;
        this.temperatureScale = temperatureScale;
        this.degrees = degrees;
        typeToView();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private void typeToView( ) {
        // Calls equals on type, so type must not be null.
        if ( type.equals("upper_alarm")) {
            //超过上线2
            tip.setText(context.getResources().getString(R.string.warning2));
            w_text.setTextColor(Color.parseColor("#FF0000"));
            degrees_text.setTextColor(Color.parseColor("#D01D1D"));
            w_img.setImageResource(R.drawable.tcs_tl1);
            // The scale string is added in parentheses after the alarm title, for example
            // high-temperature alarm text followed by (℃) when the scale is that symbol.
            w_text.setText(context.getResources().getString(R.string.high_temp_alarm) + "(" + temperatureScale + ")");

        } else if ( type.equals("lower_alarm")) {
            //超过下限3
            tip.setText(context.getResources().getString(R.string.warning3));
            w_text.setTextColor(Color.parseColor("#004EFF"));
            degrees_text.setTextColor(Color.parseColor("#004EFF"));
            w_img.setImageResource(R.drawable.tcs_tl2);
            w_text.setText(context.getResources().getString(R.string.low_temp_alarm) + "(" + temperatureScale + ")");

        }
        // Runs for every type, so the reading always updates even when no alarm branch matches.
        degrees_text.setText(degrees);
    }

    private void initView() {
        sceneAddView = LayoutInflater.from(context).inflate(R.layout.layout_overtemperature_warning, null);
        w_img = sceneAddView.findViewById(R.id.w_img);
        w_text = sceneAddView.findViewById(R.id.w_text);
        degrees_text = sceneAddView.findViewById(R.id.degrees);
        tip = sceneAddView.findViewById(R.id.tip);
        // Called during initView only after the four views are found, since it writes to all of
        // them.
        typeToView();
        sceneAddView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close and cancel both report a cancel without closing the dialog; with no
                // listener set, these buttons do nothing.
                if (null != onClickListener) {
                    onClickListener.onCancelClick();
                }
            }
        });

        sceneAddView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickListener) {
                    onClickListener.onCancelClick();
                }
            }
        });
        sceneAddView.findViewById(R.id.determine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickListener) {
                    onClickListener.onClick();
                }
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
        // Showing first lets AlertDialog build its default content, which the custom view then
        // replaces; the size and gravity are applied afterwards.
        dialog.show();
        dialog.getWindow().setContentView(sceneAddView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) DipToPxUtils.dipToPx(context, 336);
        params.height = (int) DipToPxUtils.dipToPx(context, 250);
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A zero color is transparent, so only the layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(00000));
    }
}
