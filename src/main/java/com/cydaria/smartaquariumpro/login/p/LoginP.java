/*
 * Signs in to the backend and then to the Tuya cloud, reporting results through one SuccessOrError
 * listener tagged by a request code. doLogin and doLogin2 use 100, wxCodeLogin uses 200, a failed
 * Tuya login uses 300 and the questionnaire check uses 500. tyDoLogin takes a UserBean like the
 * one those logins deliver. When the Tuya login succeeds, it fires uploadInfo and isQuestionnaire,
 * and only the latter reports back. Both follow-up posts read the token and user_id stored in
 * ShareUtils.
 */
package com.cydaria.smartaquariumpro.login.p;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.cydaria.smartaquariumpro.MyApplication;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.interfaces.SuccessOrError;
import com.cydaria.smartaquariumpro.login.m.TypeBean;
import com.cydaria.smartaquariumpro.user.m.UserBean;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.DeviceUtils;
import com.cydaria.smartaquariumpro.utils.Md5Utils;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.zhongke.util.AppLogTool;

import java.util.HashMap;

import okhttp3.Call;

public class LoginP {

	private SuccessOrError successOrError;

	public void getCode() {
		TuyaHomeSdk.getUserInstance().getValidateCode("86", "13000000000", new IValidateCallback() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onError(String s, String s1) {

			}
		});
	}

	public void register() {

	}
	
	/**
	 * Posts the phone and the MD5 of the password, and success needs a parsed body with code below
	 * 300. A body that throws JsonParseException leaves userBean null, which is reported with the
	 * network_anomaly text.
	 */
	public void doLogin(final Context context, String phone, String psw) {
		OkHttpUtils.post()
		.url(Constants.backend(context.getString(R.string.service_host_address))+"authentication/v1/users/phone/actions/signin")
		.addParams("phone", phone)
		.addParams("password", Md5Utils.md5(psw))
				.build()
				.execute(new StringCallback() {

					@Override
					public void onResponse(String arg0, int arg1) {
						UserBean userBean;
						try {
							userBean = new Gson().fromJson(arg0, UserBean.class);
						} catch (JsonParseException e) {
							userBean = null;
						}
						if (userBean != null && userBean.code < 300) {
							successOrError.onSuccess(100, userBean);
						}else {
							successOrError.setFailed(100, userBean != null ? userBean.message : context.getString(R.string.network_anomaly));
						}
					}

					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
						// Transport errors report the exception message, and only when a listener
						// is set.
						if (successOrError != null) {
							successOrError.setFailed(100, arg1.getMessage());
						}
					}
				});
	}


	/**
	 * Posts the code and identityType. Only code 200 succeeds, and then the current time is saved
	 * under token_set_time before the listener runs.
	 */
	public void wxCodeLogin(final Context context,String code,String bind_type){
		OkHttpUtils.post().url(Constants.getHttpLine(1)+ context.getString(R.string.wxcode))
				.addParams("code",code)
				.addParams("identityType",bind_type)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				if(successOrError != null) {
					successOrError.setFailed(200,e.getMessage());
				}
			}
			@Override
			public void onResponse(String response, int id) {
				UserBean userBean;
				try {
					userBean = new Gson().fromJson(response, UserBean.class);
				} catch (JsonParseException e) {
					userBean = null;
				}
				if (userBean != null && userBean.code == 200) {
					ShareUtils.put(context,"token_set_time",System.currentTimeMillis());
					successOrError.onSuccess(200, userBean);
				}else {
					successOrError.setFailed(200, userBean != null ? userBean.message : context.getString(R.string.network_anomaly));
				}
			}
		});

	}
	/**
	 * Same flow as doLogin, but it posts username and psw to a resource-defined path, needs
	 * exactly 200, and records token_set_time on success.
	 */
	public void doLogin2(final Context context, String username, String psw) {
		OkHttpUtils.post().url(Constants.getHttpLine(1)+ context.getString(R.string.login)).addParams("username",username)
				.addParams("psw", Md5Utils.md5(psw))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						if (successOrError != null) {
							successOrError.setFailed(100, e.getMessage());
						}
					}

					@Override
					public void onResponse(String response, int id) {
						UserBean userBean;
						try {
							userBean = new Gson().fromJson(response, UserBean.class);
						} catch (JsonParseException e) {
							userBean = null;
						}
						if (userBean != null && userBean.code == 200) {
							ShareUtils.put(context,"token_set_time",System.currentTimeMillis());
							successOrError.onSuccess(100, userBean);
						}else {
							successOrError.setFailed(100, userBean != null ? userBean.message : context.getString(R.string.network_anomaly));
						}
					}
				});
	}
	
	public void tyDoLogin(final Context context, final UserBean userBean) {
		// Reads user.countryCode and the iotJson fields from userBean.data, so both nested objects
		// must be present.
		String loginLog = String.format("即将涂鸦登录：国家码：%s;用户名：%s;",userBean.data.user.countryCode,userBean.data.iotJson.iot_username);
		AppLogTool.getInstance().info("tuya_login",loginLog);
		// Signs in to Tuya with the iot credentials from the backend reply. The callback then
		// either runs the follow-up posts or reports code 300.
		TuyaHomeSdk.getUserInstance().loginWithUid(userBean.data.user.countryCode, userBean.data.iotJson.iot_username, userBean.data.iotJson.iot_password, new ILoginCallback() {
			
			@Override
			public void onSuccess(User arg0) {
				AppLogTool.getInstance().info("tuya_login","success");
				// uploadInfo is fire-and-forget, while isQuestionnaire reports back with code 500.
				// The two posts run independently, so their replies can arrive in either order.
				uploadInfo(context);
				isQuestionnaire(context);
			}
			
			@Override
			public void onError(String code, String error) {
				HashMap<String,Object> map = new HashMap<>();
				map.put("countryCode",userBean.data.user.countryCode);
				map.put("iot_username",userBean.data.iotJson.iot_username);
				map.put("errorCode",code);
				map.put("errorMsg",error);
				AppLogTool.getInstance().error(null,"tuya_login","tuya login error",map);
				// The prefix marks the failure text as coming from Tuya rather than the backend.
				successOrError.setFailed(300, "tuya："+error);
			}
		});
	}

	/*上传用户id到服务器*/
	private void uploadInfo(Context context) {
		// Posts the device's unique id, the stored user_id and MyApplication.deviceToken with the
		// stored token header. deviceType is sent as 0, and the reply is ignored.
		OkHttpUtils.post()
				.url(Constants.getHttpLine(0) + context.getString(R.string.upload_info))
				.addHeader("token",ShareUtils.getString(context,"token"))
				.addParams("phoneUniqueId", DeviceUtils.getUniqueId(context))
				.addParams("userId", ShareUtils.getString(context,"user_id"))
				.addParams("deviceType", "0")
				.addParams("youmengId", MyApplication.deviceToken)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(String response, int id) {
					}
				});

	}
	
	/**
	 * On exactly 200, reports the parsed TypeBean with code 500. Otherwise it reports the bean's
	 * message, or network_anomaly when the parse yields null.
	 */
	private void isQuestionnaire(final Context context) {
		OkHttpUtils.post()
		.url(Constants.getHttpLine(0)+ context.getString(R.string.isquestionnaire))
		.addHeader("token", ShareUtils.getString(context,"token"))
		.addParams("userid",ShareUtils.getString(context,"user_id"))
		.build()
		.execute(new StringCallback() {

			@Override
			public void onResponse(String arg0, int arg1) {
				TypeBean typeBean = new Gson().fromJson(arg0, TypeBean.class);
				if (typeBean != null && typeBean.code == 200) {
					successOrError.onSuccess(500, typeBean);
				}else {
					successOrError.setFailed(500, typeBean != null ? typeBean.message : context.getString(R.string.network_anomaly));
				}
			}
			
			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
				successOrError.setFailed(500, context.getString(R.string.network_anomaly));
			}
		});
	}
	
	/**
	 * Callbacks read this field when they fire, so setting it later redirects replies still
	 * pending.
	 */
	public void setSuccessOrErrorListener(SuccessOrError successOrError) {
		this.successOrError = successOrError;
		
	}
}
