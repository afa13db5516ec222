/*
 * Asks for the password of the joined WiFi network and lets it be confirmed only when that network
 * is on the 2.4 GHz band. initView first reads the signal strength. A strong reading goes straight
 * to the password form, and a weaker one shows a strength panel that can be re-measured or
 * skipped. setSSIDTv then fills in the SSID and any saved password, and sets wifi24 and the OK
 * control's look from the matching scan result. The typed entry is read through getPassword.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tuya.smart.android.device.utils.WiFiUtil;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ToastUtils;
import com.cydaria.smartaquariumpro.utils.Utils;
import com.cydaria.smartaquariumpro.utils.WifiUtil;

import java.util.List;

public class InputPasswordView {
    public View passwordView;
    private AlertDialog dialog;
    private EditText passwordEt;

    private Activity context;
    public TextView okTv;
    public TextView ssidTv;
    private boolean dark;
    /**
     * Stays false until setSSIDTv finds the joined access point in the scan results on a 2.4 GHz
     * frequency. OK refuses to close the popup while it is false.
     */
    boolean wifi24 = false;
    public TextView title;
    public View wifi_rssi_view, edit_wifi_data;
    public TextView wifi_rssi_tip, wifi_rssi_reget, wifi_rssi_next;
    /**
     * Last measured signal level, updated by the re-measure button and checked by the next button.
     */
    int rssi;

    public InputPasswordView(Activity context) {
        this.context = context;
        initView();
    }

    public InputPasswordView(Activity context, boolean isTuya) {
        this.context = context;
        dark = isTuya;
        initView();
    }

    private void initView() {
        passwordView = LayoutInflater.from(context).inflate(R.layout.input_password, null);
        ImageView closeIv = passwordView.findViewById(R.id.close_iv);
        okTv = passwordView.findViewById(R.id.ok_tv);
        ssidTv = passwordView.findViewById(R.id.ssid_tv);
        passwordEt = passwordView.findViewById(R.id.password_et);
        title = passwordView.findViewById(R.id.title);


        edit_wifi_data = passwordView.findViewById(R.id.edit_wifi_data);
        wifi_rssi_view = passwordView.findViewById(R.id.wifi_rssi_view);
        wifi_rssi_tip = passwordView.findViewById(R.id.wifi_rssi_tip);
        wifi_rssi_reget = passwordView.findViewById(R.id.wifi_rssi_reget);
        wifi_rssi_next = passwordView.findViewById(R.id.wifi_rssi_next);
        rssi = Utils.getCurrentNetworkRssi(context);
        Log.i("i9audofu33adf", Utils.getCurrentNetworkRssi(context) + "");
        // Example: a reading of -50 is above -65 and opens the password form directly, while -70
        // shows the strength panel with the tip for that level.
        if (Utils.getCurrentNetworkRssi(context) > -65) {
            wifi_rssi_view.setVisibility(View.GONE);
            edit_wifi_data.setVisibility(View.VISIBLE);
            title.setText("请输入wifi密码");
        } else {
            title.setText("请输入wifi强度");
            wifi_rssi_view.setVisibility(View.VISIBLE);
            edit_wifi_data.setVisibility(View.GONE);
            Log.i("i9audofu33adf", Utils.getCurrentNetworkRssi(context) + "");
            wifi_rssi_tip.setText(Utils.getWifiRssiTip(rssi));
        }
        wifi_rssi_next.setOnClickListener(v -> {
            // A reading equal to -1000 keeps the panel and repeats the tip as a toast. Any other
            // value, even a weak one, moves on to the password form.
            if (rssi == -1000) {
                ToastUtils.showToast(context, Utils.getWifiRssiTip(rssi));
            } else {

                wifi_rssi_view.setVisibility(View.GONE);
                edit_wifi_data.setVisibility(View.VISIBLE);
                title.setText("请输入wifi密码");

            }
        });
        wifi_rssi_reget.setOnClickListener(v -> {
            // Only the stored value and the tip change; the panel stays visible until the next
            // button is pressed.
            rssi = Utils.getCurrentNetworkRssi(context);
            wifi_rssi_tip.setText(Utils.getWifiRssiTip(rssi));
            ToastUtils.showToast(context, "已刷新！");
        });

        TextView setWifiTv = passwordView.findViewById(R.id.set_wifi_tv);


        okTv.setOnClickListener(v -> {
            // This runs only while okTv is enabled. If no scan entry matched, wifi24 stays false
            // and this toast shows instead of closing the popup.
            if (!wifi24) {
                Toast.makeText(context, R.string.please_use_rs_gwifi, Toast.LENGTH_SHORT).show();
            } else
                dismissDialog();

        });

        setWifiTv.setOnClickListener(v -> {
            context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        });
        closeIv.setOnClickListener(v -> dismissDialog());
        if (dark) {
            setWifiTv.setTextColor(Color.parseColor("#5CE2ED"));
            okTv.setBackgroundResource(R.drawable.blue_bg3);
        }
        // Runs after the dark styling above, so its gray or blue background for okTv overrides
        // blue_bg3 whenever a matching access point is found.
        setSSIDTv();
    }


    /**
     * The text is trimmed, so leading or trailing spaces in the typed password are dropped.
     */
    public String getPassword() {
        return passwordEt.getText().toString().trim();
    }

    public void setSSIDTv() {
        // When Utils.wifiTo is false, nothing here changes: the SSID label, the password and the
        // OK state keep their layout defaults.
        if (Utils.wifiTo(context)) {
            ssidTv.setText("Wi-Fi:" + WiFiUtil.getCurrentSSID(context));
            // A password saved in ShareUtils with the SSID as its key prefills the field; an empty
            // saved value leaves the field as it is.
            if (!TextUtils.isEmpty(ShareUtils.getString(context, WiFiUtil.getCurrentSSID(context))))
                passwordEt.setText(ShareUtils.getString(context, WiFiUtil.getCurrentSSID(context)));
            List<ScanResult> list = WifiUtil.getInstance(context).getWifiScanResult();
            // The joined access point (SSID and BSSID) decides, so one name on both bands is
            // judged by the band in use.
            String bssid = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getBSSID();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).SSID.equals(WiFiUtil.getCurrentSSID(context)) && list.get(i).BSSID.equals(bssid)) {
                    // The 5 GHz check comes first. A frequency that matches neither check leaves
                    // wifi24 and okTv unchanged.
                    if (WifiUtil.getInstance(context).is5GHzWifi(list.get(i).frequency)) {
                        wifi24 = false;
                        okTv.setText(R.string.please_use_rs_gwifi);
                        okTv.setBackgroundResource(R.drawable.jy_gray_radio);
                        okTv.setEnabled(false);
                    } else if (WifiUtil.getInstance(context).is24GHzWifi(list.get(i).frequency)) {
                        wifi24 = true;
                        okTv.setText(R.string.menu_ok);
                        if (dark)
                            okTv.setBackgroundResource(R.drawable.blue_bg3);
                        else
                            okTv.setBackgroundResource(R.drawable.jy_blue_radio);
                        okTv.setEnabled(true);

                    }
                }
            }

        }

    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        } else
            return false;
    }

    public void showDialog() {
        if (dialog == null)
            dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(passwordView);
        context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        // Clearing this flag lets the password field bring up the soft keyboard, which the flag
        // would otherwise keep hidden for this custom content.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    /**
     * Call this only after showDialog, which creates the dialog.
     */
    public void setClickable(boolean cable) {
        dialog.setCancelable(cable);

    }
}
