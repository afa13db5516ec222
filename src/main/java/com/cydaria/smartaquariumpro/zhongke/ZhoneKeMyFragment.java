/*
 * Builds the profile tab shown inside ZhongKeMainActivity. It shows the signed-in user's avatar
 * and nickname from the Tuya user session, and wires rows that open other screens through the
 * host's readyGo, so the fragment must be attached to a ZhongKeMainActivity. The update row first
 * asks for storage permission through RxPermissions and then runs CheckUpdate. Logout runs in a
 * fixed order: clear locally stored tokens, call the server's exit endpoint, sign out of the Tuya
 * SDK, then restart the task at ZhongKeLoginActivity. The user field is refreshed each time
 * getUserInfo runs.
 */
package com.cydaria.smartaquariumpro.zhongke;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.UiThreadUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.gyf.immersionbar.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.cydaria.smartaquariumpro.MyApplication;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.agentweb.AgentWebH5Activity;
import com.cydaria.smartaquariumpro.update.CheckUpdate;
import com.cydaria.smartaquariumpro.user.MessageActivity;
import com.cydaria.smartaquariumpro.user.OpenBlueToothSearchActivity;
import com.cydaria.smartaquariumpro.user.PersonCenterActivity;
import com.cydaria.smartaquariumpro.user.QuestionActivity;
import com.cydaria.smartaquariumpro.user.SafeActivity;
import com.cydaria.smartaquariumpro.user.m.UserBean;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.DeviceUtils;
import com.cydaria.smartaquariumpro.utils.GlideCircleTransformUtils;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;

import java.io.File;

import okhttp3.Call;

public class ZhoneKeMyFragment extends Fragment {

    private ImageView userAvatarIv, userImg;
    private TextView nickNameTv, app_vc;
    private RelativeLayout questionRl, msgRl, passwordRl, checkRl;
    private View open_blue, edit_user, info_rl;
    private View logout;
    private TextView versionTv;
    /**
     * Last user read by getUserInfo; null when the SDK is not ready or the read failed.
     */
    private User user;
    /**
     * Loading dialog for logout; created in exit() and dismissed on every outcome of the server
     * call, either directly or inside edit().
     */
    private QMUITipDialog tipDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhongke_my, container, false);
        // initView must run first because setListener attaches handlers to the views it finds.
        initView(view);
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so an avatar or nickname changed on another screen shows when
        // this tab comes back.
        setAvatar();
    }

    private void setListener() {
        logout.setOnClickListener(view -> exit());


        // Each navigation casts getActivity() to ZhongKeMainActivity; hosting this fragment in
        // another activity would throw ClassCastException on click.
        open_blue.setOnClickListener(view -> ((ZhongKeMainActivity) getActivity()).readyGo(OpenBlueToothSearchActivity.class));
        // The bundles are built once here and reused on every click; each passes "dark", and the
        // one for SafeActivity also passes "simplify".
        Bundle bundle = new Bundle();
        bundle.putBoolean("dark", true);

        questionRl.setOnClickListener(view -> ((ZhongKeMainActivity) getActivity()).readyGo(QuestionActivity.class, bundle));

        Bundle userinfobundle = new Bundle();
        userinfobundle.putBoolean("dark", true);

        edit_user.setOnClickListener(view -> ((ZhongKeMainActivity) getActivity()).readyGo(PersonCenterActivity.class, userinfobundle));
        info_rl.setOnClickListener(view -> ((ZhongKeMainActivity) getActivity()).readyGo(ZhongKeInfoActivity.class));
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean("dark", true);
        msgRl.setOnClickListener(view -> ((ZhongKeMainActivity) getActivity()).readyGo(MessageActivity.class, bundle1));
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("dark", true);
        bundle2.putBoolean("simplify", true);
        passwordRl.setOnClickListener(view -> ((ZhongKeMainActivity) getActivity()).readyGo(SafeActivity.class, bundle2));
        // requestEach emits one Permission result. Granted runs the update check;
        // shouldShowRequestPermissionRationale means a plain denial, so a short toast says
        // permission was refused; the last case is a denial the system will not ask about again,
        // so the toast points to app settings.
        checkRl.setOnClickListener(view ->
                new RxPermissions(getActivity())
                        .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                new CheckUpdate(getActivity(), null).requestAppInfo();
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                Toast.makeText(getActivity(), "权限被拒绝", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "此权限请在应用设置打开", Toast.LENGTH_SHORT).show();
                            }
                        }));


        // versionTv and app_vc both show the value of ValueUtils.packageName.
        versionTv.setText(ValueUtils.packageName(getActivity()));
        setAvatar();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 11 is handled; the try block also catches an empty grantResults array,
        // in which case grantResults[0] throws, nothing is shown and super is not reached.
        if (requestCode == 11) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    ((ZhongKeMainActivity) getActivity()).showToast(getString(R.string.need_sp));
                } else {
                    new CheckUpdate(getActivity(), null).requestAppInfo();
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView(final View view) {
        // The status bar is made transparent and fitsSystemWindows is off, so the layout draws
        // under it.
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .fitsSystemWindows(false)
                .init();
        questionRl = view.findViewById(R.id.question_rl);

        open_blue = view.findViewById(R.id.open_blue);
        logout = view.findViewById(R.id.logout);
        userImg = view.findViewById(R.id.userImg);
        edit_user = view.findViewById(R.id.edit_user);
        userAvatarIv = view.findViewById(R.id.avatar_iv);
        msgRl = view.findViewById(R.id.msg_rl);
        app_vc = view.findViewById(R.id.app_vc);
        app_vc.setText(ValueUtils.packageName(getActivity()));
        view.findViewById(R.id.notification_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ZhongKeMainActivity) getActivity()).readyGo(NotificationSettingActivity.class);
            }
        });
        nickNameTv = view.findViewById(R.id.nick_name_tv);
        passwordRl = view.findViewById(R.id.password_rl);
        checkRl = view.findViewById(R.id.check_rl);
        versionTv = view.findViewById(R.id.version_tv);
        info_rl = view.findViewById(R.id.info_rl);
        // Both legal rows open AgentWebH5Activity with a title string and a page address held in
        // MyApplication.
        view.findViewById(R.id.yhxy).setOnClickListener(view1 -> {
            Bundle eventTypebundle = new Bundle();
            eventTypebundle.putString("title", getString(R.string.terms_of_service));
            eventTypebundle.putString("url", MyApplication.FWTK_URL);
            ((ZhongKeMainActivity) getActivity()).readyGo(AgentWebH5Activity.class, eventTypebundle);
        });
        view.findViewById(R.id.yszc).setOnClickListener(view1 -> {
            Bundle eventTypebundle = new Bundle();
            eventTypebundle.putString("title", getString(R.string.privacy_policy));
            eventTypebundle.putString("url", MyApplication.YSZC_URL);
            ((ZhongKeMainActivity) getActivity()).readyGo(AgentWebH5Activity.class, eventTypebundle);
        });
    }

    private void setAvatar() {
        // Glide.with and getString need an attached activity, and setAvatar runs from both
        // setListener and onResume, so it stops early when detached.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        User user = getUserInfo();
        // With a picture URL the avatar goes circle-cropped into avatar_iv and unchanged into
        // userImg; without one, both views keep what they had.
        if (user != null && !TextUtils.isEmpty(user.getHeadPic())) {
            Glide.with(getActivity()).load(user.getHeadPic()).transform(new GlideCircleTransformUtils(getActivity())).crossFade().into(userAvatarIv);
            Glide.with(getActivity()).load(user.getHeadPic()).into(userImg);
        }
        String nickName = user != null ? user.getNickName() : null;
        // A missing or empty nickname falls back to the string label_bowl_size_empty.
        if (TextUtils.isEmpty(nickName)) {
            nickName = getString(R.string.label_bowl_size_empty);
        }
        nickNameTv.setText(nickName);
    }

    private User getUserInfo() {
        // Returns null without touching TuyaHomeSdk when MyApplication.ensureTuyaSdkInit reports
        // the SDK is not ready; any Throwable from the SDK is logged and also yields null, so
        // callers only need a null check.
        if (!MyApplication.ensureTuyaSdkInit()) {
            user = null;
            return null;
        }
        try {
            user = TuyaHomeSdk.getUserInstance() != null ? TuyaHomeSdk.getUserInstance().getUser() : null;
        } catch (Throwable throwable) {
            Log.e("ZhoneKeMyFragment", "getUserInfo failed", throwable);
            user = null;
        }
        return user;
    }

    /**
     * Opens a shop page, in a store app if its data directory exists and otherwise as a mobile web
     * page in the browser; phone and code only decide whether it proceeds.
     */
    private void openTaobao(ComponentCallbacks mWeakReference, String phone, String code, int taobao) {
        boolean phone_is_null;
        if (phone == null || TextUtils.isEmpty(phone)) {
            phone_is_null = true;
        } else {
            phone_is_null = false;
        }
        boolean code_is_null;
        if (code == null && TextUtils.isEmpty(code)) {
            code_is_null = true;
        } else {
            code_is_null = false;
        }
        // Returns early only when both flags are set.
        if (phone_is_null && code_is_null) {
            return;
        }
        Context context;
        // Resolves a Context from an Activity, a support Fragment or a platform Fragment argument.
        if (mWeakReference instanceof Activity) {
            context = (Activity) mWeakReference;
        } else if (mWeakReference instanceof Fragment) {
            context = ((Fragment) mWeakReference).getContext();
        } else if (mWeakReference instanceof android.app.Fragment) {
            context = ((android.app.Fragment) mWeakReference).getActivity();
        }
        //天猫客户端
        if (checkPackage("com.tmall.wireless")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            String url = "tmall://page.tm/shop?shopId=101803308";
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
        //淘宝客户端
        else if (checkPackage("com.taobao.taobao")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            String url = "taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=101803308";
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
        //h5
        else {
            String url = "https://shop.m.taobao.com/shop/shop_index.htm?shop_id=101803308";
            Uri content_url = Uri.parse(url);
            startActivity(new Intent("android.intent.action.VIEW", content_url));
        }

    }

    private boolean checkPackage(String uriString) {
        // Treats the existence of /data/data/<package> as the sign that the app is installed.
        File file = new File("/data/data/" + uriString);
        return file.exists();

    }


    private void exit() {
        tipDialog = new QMUITipDialog.Builder(getActivity()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(getString(R.string.withdrawal)).create();
        tipDialog.show();
        //设置token为空
        ShareUtils.put(getActivity(), ShareUtils.getString(getActivity(), "user_id"), "");
        ShareUtils.put(getActivity(), "ysexpireTime", "");
        ShareUtils.put(getActivity(), "ys_token", "");
        // The exit call sends the stored token as a header and the DeviceUtils id as
        // phoneUniqueId.
        OkHttpUtils.post().url(Constants.getHttpLine(0) + getString(R.string.exit))
                .addHeader("token", ShareUtils.getString(getActivity(), "token"))
                .addParams("phoneUniqueId", DeviceUtils.getUniqueId(getActivity()))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                tipDialog.dismiss();
                if (isAdded()) {
                    Toast.makeText(getContext(), getString(R.string.network_anomaly), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                UserBean userBean;
                try {
                    // Malformed JSON is caught and handled like an unknown reply: the dialog
                    // closes with no toast.
                    userBean = new Gson().fromJson(response, UserBean.class);
                } catch (JsonParseException e) {
                    userBean = null;
                }
                // Codes 200 and 401 both go on to the SDK logout; any other code keeps the user
                // signed in and shows the server's message.
                if (userBean != null && (userBean.code == 200 || userBean.code == 401)) {
                    exitTuya();
                } else {
                    tipDialog.dismiss();
                    // isAdded is checked because the fragment may have been detached while the
                    // request was running.
                    if (userBean != null && isAdded()) {
                        Toast.makeText(getContext(), userBean.message, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    /**
     * Every path ends in edit(), whether the SDK is not ready, logout succeeds or fails, or a
     * Throwable is caught, so a logout the server accepted always finishes locally.
     */
    private void exitTuya() {
        if (!MyApplication.ensureTuyaSdkInit()) {
            edit();
            return;
        }
        try {
            TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {
            @Override
            public void onSuccess() {
                edit();
            }

            @Override
            public void onError(String code, String error) {
                edit();
            }
        });
        } catch (Throwable throwable) {
            Log.e("ZhoneKeMyFragment", "exitTuya failed", throwable);
            edit();
        }
    }

    private void edit() {
        // Posted to the UI thread because edit() is reached from SDK and HTTP callbacks as well as
        // directly.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipDialog.dismiss();
                ShareUtils.put(getActivity(), "is_login", false);
                // NEW_TASK with CLEAR_TASK finishes the existing task, leaving the login screen as
                // the only activity.
                Intent intent = new Intent(getActivity(), ZhongKeLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

}
