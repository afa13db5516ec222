/*
 * Makes sure the user has accepted the agreement and records acceptance locally under
 * "user_agreement". getUserAgreement shows a loading dialog and asks the server whether the user
 * already agreed. If so, the flag is saved. If not, getAgreement fetches the agreement URL and id
 * and shows UserAgreementView. Its OK button calls agreement, which posts acceptance and saves the
 * flag on code 200. All requests use the stored token, and toasts cast the context to
 * ZhongKeMainActivity, so callers must pass that activity.
 */
package com.cydaria.smartaquariumpro.manager;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.user.m.AddAgreementBean;
import com.cydaria.smartaquariumpro.user.m.AgreementUrlBean;
import com.cydaria.smartaquariumpro.user.m.UserAgreementBean;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.QMUIDialogUtils;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.wdight.UserAgreementView;
import com.cydaria.smartaquariumpro.zhongke.ZhongKeMainActivity;

import okhttp3.Call;

public class UserManager {
    /**
     * Created in getUserAgreement and dismissed by whichever callback ends the chain, so the other
     * request methods depend on it being set first.
     */
    private QMUIDialogUtils qmuiDialogUtils;

    public void getUserAgreement(Context context) {
        qmuiDialogUtils = new QMUIDialogUtils(context, context.getString(R.string.zz_loading));
        qmuiDialogUtils.showDialg();
        requestAgreement(context);
    }

    private void requestAgreement(Context context) {
        // URL is the base from Constants.getHttpLine(0) followed by a path taken from string
        // resources.
        OkHttpUtils.post().url(Constants.getHttpLine(0)+context.getString(R.string.user_agreement))
                .addHeader("token", ShareUtils.getString(context,"token"))
                .addParams("userId",ShareUtils.getString(context,"user_id"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                qmuiDialogUtils.dismiss();
                ((ZhongKeMainActivity) context).showToast(context.getString(R.string.network_anomaly));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    UserAgreementBean userBean = new Gson().fromJson(response, UserAgreementBean.class);

                    // Code 200 is treated as success; any other code shows the server's message.
                    if (userBean != null && userBean.code == 200) {

                        // true means already accepted, so only the local flag is saved. false
                        // hands over to getAgreement and leaves the loading dialog open until that
                        // request ends.
                        if (userBean.data) {
                            qmuiDialogUtils.dismiss();
                            ShareUtils.put(context,"user_agreement", true);
                        } else {
                            getAgreement(context);
                        }
                    } else {
                        // A null parse result also reaches this branch; reading its message then
                        // throws, and the catch below shows the fixed message instead.
                        qmuiDialogUtils.dismiss();
                        ((ZhongKeMainActivity) context).showToast(userBean.message);
                    }

                } catch (Exception e) {
                    // Reached on malformed JSON or any exception above; it dismisses the loader so
                    // it is not left on screen.
                    qmuiDialogUtils.dismiss();
                    ((ZhongKeMainActivity) context).showToast("data edrror");
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Posts acceptance of the given agreement; it uses no loading dialog, and the id is sent under
     * the key "aggrementId" exactly as spelled.
     */
    private void agreement(Context context, String agreementId) {
        OkHttpUtils.post().url(Constants.getHttpLine(0)+context.getString(R.string.agreement))
                .addHeader("token", ShareUtils.getString(context,"token"))
                .addParams("userId",ShareUtils.getString(context,"user_id"))
                .addParams("aggrementId", agreementId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ((ZhongKeMainActivity) context).showToast(context.getString(R.string.network_anomaly));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    AddAgreementBean agreementBean = new Gson().fromJson(response, AddAgreementBean.class);

                    // Only a code-200 reply saves the flag; otherwise nothing is stored.
                    if (agreementBean != null && agreementBean.code == 200) {
                        ShareUtils.put(context,"user_agreement",true);
                    } else {
                        ((ZhongKeMainActivity) context).showToast(agreementBean != null ? agreementBean.message : "data edrror");
                    }
                } catch (Exception e) {
                    ((ZhongKeMainActivity) context).showToast("data edrror");
                    e.printStackTrace();
                }
            }
        });
    }

    private void getAgreement(Context context) {
        OkHttpUtils.post().url(Constants.getHttpLine(0)+context.getString(R.string.get_agreement))
                .addHeader("token", ShareUtils.getString(context,"token"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                qmuiDialogUtils.dismiss();
                ((ZhongKeMainActivity) context).showToast(context.getString(R.string.network_anomaly));
            }

            @Override
            public void onResponse(String response, int id) {
                // Dismissed before parsing so the agreement view is not shown under the loader.
                qmuiDialogUtils.dismiss();
                AgreementUrlBean userBean = new Gson().fromJson(response, AgreementUrlBean.class);

                if (userBean != null && userBean.code == 200) {
                    UserAgreementView userAgreementView = new UserAgreementView(context, userBean.data.aggrementUrl);
                    userAgreementView.showDialog();
                    // Nothing is recorded until the user taps OK; closing the view another way
                    // leaves the flag unset.
                    userAgreementView.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userAgreementView.dismissDialog();
                            // Uses the id from the same response that supplied the URL just shown.
                            agreement(context, userBean.data.aggrementId);
                        }
                    });
                } else {
                    ((ZhongKeMainActivity) context).showToast(userBean != null ? userBean.message : "data edrror");
                }
            }
        });

    }
}
