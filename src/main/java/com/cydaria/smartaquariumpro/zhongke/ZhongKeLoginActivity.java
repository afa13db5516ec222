/*
 * Runs the login screen, where a user signs in with a phone number and an SMS code. getCode asks
 * CodeP to send a code, with this activity as its listener. It then starts a 60-second countdown
 * that blocks re-sending. onSuccess keeps the returned CodeBean, and register3 later posts its
 * token and smsId along with the typed code. On a 200 reply, register3 stores the account, token
 * and user id in ShareUtils and hands the UserBean to LoginP, whose success callback opens
 * ZhongKeMainActivity and closes this screen. The country code lives in the static
 * Constants.countryCode, which is filled from the SIM at startup and shown again on every onStart.
 */
package com.cydaria.smartaquariumpro.zhongke;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.MyApplication;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.agentweb.AgentWebH5Activity;
import com.cydaria.smartaquariumpro.interfaces.JyListener;
import com.cydaria.smartaquariumpro.interfaces.SuccessOrError;
import com.cydaria.smartaquariumpro.login.m.CodeBean;
import com.cydaria.smartaquariumpro.login.p.CodeP;
import com.cydaria.smartaquariumpro.login.p.LoginP;
import com.cydaria.smartaquariumpro.user.m.UserBean;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.KeyboardUtils;
import com.cydaria.smartaquariumpro.utils.RxTimer;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ToastUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.util.AppLogTool;

import java.util.HashMap;

import okhttp3.Call;

public class ZhongKeLoginActivity extends BaseActivity implements JyListener {

    /**
     * Must be checked before the enter button does anything; otherwise a toast asks the user to
     * agree first.
     */
    public CheckBox sv;
    private TextView get_code;
    private EditText login_edit1, login_edit2;
    //前缀
    private TextView select_code_text;
    /**
     * Non-null only while a countdown runs; it is set to null when the count reaches zero or the
     * activity is destroyed.
     */
    private RxTimer rxTimer;
    /**
     * True from the moment a code is requested until the countdown reaches zero, so taps on
     * get_code in between are ignored.
     */
    private boolean getCode;
    private CodeP codeP;
    /**
     * Set only by onSuccess; while it is null, register3 posts empty strings for token and smsId.
     */
    private CodeBean codeBean;
    private LoginP loginP;
    /**
     * Replaced by each call to init, so the callbacks dismiss whichever loading dialog was created
     * most recently.
     */
    private QMUITipDialog tipDialog;
    private View select_code, enter, yszc, yhxy;
    public boolean sl = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhongke_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        select_code = findViewById(R.id.select_code);
        login_edit1 = (EditText) findViewById(R.id.login_edit1);
        login_edit2 = (EditText) findViewById(R.id.login_edit2);
        get_code = (TextView) findViewById(R.id.get_code);
        select_code_text = (TextView) findViewById(R.id.select_code_text);
        enter = findViewById(R.id.enter);
        yhxy = findViewById(R.id.yhxy);
        yszc = findViewById(R.id.yszc);
        sv = (CheckBox) findViewById(R.id.sv);

        select_code.setOnClickListener(v -> {
        });
        yhxy.setOnClickListener(v -> {
        });
        yszc.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.privacy_policy));
            bundle.putString("url", MyApplication.YSZC_URL);
            readyGo(AgentWebH5Activity.class, bundle);
        });
        get_code.setOnClickListener(v -> getCode());
        // The agreement check runs before the field check, so an unchecked box gives a toast even
        // when both fields are empty.
        enter.setOnClickListener(v -> {
            if (!sv.isChecked()) {
                ToastUtils.showToast(getApplicationContext(), getString(R.string.please_agree_agreement));

                return;
            }
            if (!enterEnable()) {
                return;
            }
            register3();

        });
        // Both watchers re-run enterStyle after every edit, so the button's selected look always
        // matches enterEnable.
        login_edit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                enterStyle();
            }
        });
        login_edit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                enterStyle();
            }
        });
        // Limits the code field to 4 characters; any input beyond that is dropped by the filter.
        login_edit2.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(4)}
        );
        // Runs after select_code_text is looked up, because the method writes the detected code
        // into that label.
        getCountryZipCode(this);

    }

    /**
     * 获取当前国家的区号（默认中国+86）
     */
    public void getCountryZipCode(Context con) {
        // Each CountryCodes entry is split on a comma: part 0 is the dialing code and part 1 is
        // compared with the SIM's upper-cased ISO country. For example, an entry "44,GB" with SIM
        // ISO "gb" matches and sets countryCode to "44". The loop stops at the first match.
        try {
            TelephonyManager manager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
            String CountryID = manager.getSimCountryIso().toUpperCase();
            String[] rl = con.getResources().getStringArray(R.array.CountryCodes);
            for (int i = 0; i < rl.length; i++) {
                String[] g = rl[i].split(",");
                if (g[1].trim().equals(CountryID.trim())) {
                    Constants.countryCode = (g[0]);
                    select_code_text.setText(Constants.countryCode);
                    break;
                }

            }
        } catch (Exception ignored) {
            Constants.countryCode = ("86");
            select_code_text.setText(Constants.countryCode);
        }
        // If no entry matched, the static value from earlier in the process is kept; only an empty
        // value is replaced with 86.
        if (TextUtils.isEmpty(Constants.countryCode)) {
            Constants.countryCode = ("86");
            select_code_text.setText(Constants.countryCode);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-shows the static value each time the screen becomes visible, so the label follows
        // Constants.countryCode.
        select_code_text.setText(Constants.countryCode);
    }

    private void register3() {
        // These checks repeat enterEnable, so the post is never sent with an empty phone number or
        // code.
        final String valiCode = login_edit2.getText().toString().trim();
        final String phone = login_edit1.getText().toString().trim();
        if (TextUtils.isEmpty(valiCode)) {
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // Shows the loading dialog before the request; both onError and onResponse dismiss it
        // first.
        init(getString(R.string.login_tip1));
        AppLogTool.getInstance().info("login", "will login phone=" + phone);
        String url = Constants.getHttpLine(1) + getString(R.string.yzmlogin);
        // The post combines the static country code, the typed phone and code, and the token and
        // smsId from the last successful code request.
        OkHttpUtils.post().url(url)
                .addParams("countryCode", Constants.countryCode)
                .addParams("phone", phone)
                .addParams("token", codeBean == null ? ("") : codeBean.data.token)
                .addParams("smsId", codeBean == null ? ("") : codeBean.data.smsId)
                .addParams("valiCode", valiCode)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure, the phone, country code and exception message are logged
                // under "login" and a generic toast is shown.
                tipDialog.dismiss();
                showToast(getString(R.string.network_anomaly));
                HashMap<String, Object> dict = new HashMap<String, Object>();
                dict.put("phone", phone);
                dict.put("countryCode", Constants.countryCode);
                dict.put("errorMsg", e.getMessage());
                AppLogTool.getInstance().error(phone, "login", "login network error", dict);
            }

            @Override
            public void onResponse(String response, int id) {
                tipDialog.dismiss();
                UserBean userBean;
                // A body that Gson cannot parse gives null, which falls to the else branch and is
                // reported with bizCode -1.
                try {
                    userBean = new Gson().fromJson(response, UserBean.class);
                } catch (JsonParseException ex) {
                    userBean = null;
                }
                // Only a parsed reply with code 200 counts as success; any other code shows the
                // server's message.
                if (userBean != null && userBean.code == 200) {
                    AppLogTool.getInstance().info("login", "did login success phone=" + phone);
                    // Records the time of this login in milliseconds since the epoch.
                    ShareUtils.put(getApplicationContext(), "token_set_time", System.currentTimeMillis());
                    if (loginP == null) {
                        loginP = new LoginP();
                    }
                    // The listener is set again on each login, before tyDoLogin; success replaces
                    // this screen with ZhongKeMainActivity, and failure dismisses the dialog and
                    // toasts the error.
                    loginP.setSuccessOrErrorListener(new SuccessOrError() {
                        @Override
                        public void onSuccess(int successType, Object successStr) {
                            readyGoThenKill(ZhongKeMainActivity.class);
                        }

                        @Override
                        public void setFailed(int errorCode, String errorStr) {
                            if (tipDialog != null) {
                                tipDialog.dismiss();
                            }
                            Toast.makeText(ZhongKeLoginActivity.this, errorStr, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The dialog was dismissed when the response arrived, so it is shown again
                    // while LoginP finishes the second stage.
                    if (tipDialog != null && !tipDialog.isShowing()) {
                        tipDialog.show();
                    }
                    // The server's username, token and user id are stored before tyDoLogin runs,
                    // so they stay saved even if that stage fails. The account value replaces the
                    // phone number that getCode stored.
                    ShareUtils.put(ZhongKeLoginActivity.this, "account", userBean.data.tokenJson.username);
                    ShareUtils.put(ZhongKeLoginActivity.this, "token", userBean.data.tokenJson.token);
                    ShareUtils.put(ZhongKeLoginActivity.this, "user_id", userBean.data.tokenJson.userid);
                    loginP.tyDoLogin(ZhongKeLoginActivity.this, userBean);
                } else {
                    HashMap<String, Object> dict = new HashMap<String, Object>();
                    dict.put("phone", phone);
                    dict.put("countryCode", Constants.countryCode);
                    // -1 marks a reply that could not be parsed, as opposed to a real server code.
                    dict.put("bizCode", userBean == null ? (-1) : userBean.code);
                    dict.put("errorMsg", userBean == null ? "null response" : userBean.message);
                    AppLogTool.getInstance().error(phone, "login", "did login error", dict);
                    String errorStr = userBean == null ? getString(R.string.network_anomaly) : userBean.message;
                    Toast.makeText(ZhongKeLoginActivity.this, errorStr, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    @Override
    protected void getBundleExtras(Bundle extras) {
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer update get_code after the activity is gone.
        if (rxTimer != null) {
            rxTimer.cancel();
            rxTimer = null;
        }
    }


    @Override
    protected void back() {
    }

    private void getCode() {
        if (!getCode) {
            String phone = login_edit1.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                return;
            }
            if (login_edit1.requestFocus()) {
                KeyboardUtils.hideKeyboard(this, login_edit1);
            }
            // Saves the typed phone as "account" when a code is requested; a later successful
            // login overwrites it.
            ShareUtils.put(this, "account", phone);

            // Set before sending, so even a failed send keeps get_code blocked until the countdown
            // ends.
            getCode = true;
            if (codeP == null) {
                codeP = new CodeP(this);
            }
            codeP.setJyListener(this);
            codeP.sendCode2(phone, ValueUtils.YZMDL);
            // The loading dialog created here is dismissed by the onSuccess or setFailed callback.
            init(getString(R.string.sending));
            rxTimer = new RxTimer();
            // number counts the elapsed one-second ticks and t = 60 - number. Tick 1 shows "59s".
            // At tick 60, t is 0: the flag clears, the timer stops and the label resets. A
            // negative t would display as "1s".
            rxTimer.interval(1000, number -> {
                int t = (int) (60 - number);
                if (t == 0) {
                    getCode = false;
                    rxTimer.cancel();
                    rxTimer = null;
                    get_code.setText(getString(R.string.send_vcode));
                } else {
                    get_code.setText(((t <= 0 ? 1 : t) + "s"));
                }
            });
        }

    }

    private void enterStyle() {
        // Selected state is used as the enabled look: it is on only when both fields have text.
        enter.setSelected(enterEnable());
    }

    private boolean enterEnable() {
        String phone = login_edit1.getText().toString().trim();
        String valiCode = login_edit2.getText().toString().trim();
        // Checks the trimmed text, so fields holding only spaces count as empty.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(valiCode)) {
            return false;
        }
        return true;
    }


    /**
     * Called by CodeP when the code is sent; the CodeBean kept here supplies the token and smsId
     * for register3.
     */
    @Override
    public void onSuccess(Object obj) {
        codeBean = (CodeBean) obj;
        tipDialog.dismiss();
        Toast.makeText(this, getString(R.string.vc_post_ok), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setFailed(String error) {
        tipDialog.dismiss();
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    private void init(String tipWord) {
        // Each call builds and shows a new dialog and only replaces the field; a dialog that is
        // already showing is not closed here.
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(tipWord)
                .create();
        tipDialog.show();
    }

}
