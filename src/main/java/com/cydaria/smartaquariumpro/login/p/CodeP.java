/*
 * Sends and checks SMS verification codes against two backend routes and reports each outcome to
 * one JyListener. sendCode and yzCode post to the service host address. yzCode2 and sendCode2 post
 * to Constants.getHttpLine(1) plus a path taken from string resources. Gson parses each reply into
 * a CodeBean, and its code field chooses between onSuccess and setFailed. Network errors report
 * the network_anomaly string, and setJyListener must be called before any reply arrives, because
 * the callbacks use the field without a null check.
 */
package com.cydaria.smartaquariumpro.login.p;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.interfaces.JyListener;
import com.cydaria.smartaquariumpro.login.m.CodeBean;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.zhongke.util.AppLogTool;

import java.util.HashMap;

import okhttp3.Call;

public class CodeP {

	private Context context;
	
	private JyListener jyListener;
	
	public CodeP(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Asks for a four-digit code. Any reply code below 300 counts as success, so 200 and 201 pass,
	 * while 400 fails with the server's msg.
	 */
	public void sendCode(String phone) {
		OkHttpUtils.post()
		.url(Constants.backend(context.getString(R.string.service_host_address))+"sms/v1/actions/send_random_SMS")
		.addParams("key", "")
		.addParams("phone", phone)
		.addParams("codeLength", "4")
		.build()
		.execute(new StringCallback() {
			
			@Override
			public void onResponse(String response, int id) {
				CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
				if (codeBean.code <300) {
					jyListener.onSuccess(codeBean);
				}else {
					jyListener.setFailed(codeBean.msg);
				}
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				jyListener.setFailed(context.getString(R.string.network_anomaly));
			}
		});
	}
	
	/**
	 * Posts the phone, uuid and code for checking, using the same below-300 rule and msg text on
	 * failure.
	 */
	public void yzCode(String phone, String uuid, String code) {
		OkHttpUtils.post()
		.url(Constants.backend(context.getString(R.string.service_host_address))+"sms/v1/actions/verify")
		.addParams("phone", phone)
		.addParams("uuid", uuid)
		.addParams("code", code)
		.build()
		.execute(new StringCallback() {

			@Override
			public void onResponse(String response, int id) {
				CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
				if (codeBean.code < 300) {
					jyListener.onSuccess(codeBean);
				}else {
					jyListener.setFailed(codeBean.msg);
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				jyListener.setFailed(context.getString(R.string.network_anomaly));
			}
		});
	}

	/**
	 * Unlike yzCode, only exactly 200 counts as success here, and the failure text comes from
	 * message rather than msg.
	 */
	public void yzCode2(String phone, String token , String valiCode,String smsId){
		OkHttpUtils.post().url(Constants.getHttpLine(1)+ context.getString(R.string.yz_code))
				.addParams("phone",phone)
				.addParams("token",token)
				.addParams("valiCode",valiCode)
				.addParams("smsId",smsId)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				jyListener.setFailed(context.getString(R.string.network_anomaly));
			}

			@Override
			public void onResponse(String response, int id) {
				CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
				if (codeBean.code == 200) {
					jyListener.onSuccess(codeBean);
				}else {
					jyListener.setFailed(codeBean.message);
				}
			}
		});
	}

	/**
	 * Requests a code with the identity and country fields from Constants. The request is logged
	 * first, and each failure logs a map of the inputs plus the exception message or the raw
	 * reply.
	 */
	public void sendCode2(String phoneNumber, String type) {
		Log.i("hsiuydf",phoneNumber+ " "+type+" "+Constants.countryCode+" "+Constants.bind_type);
		// Replaces a null country code with an empty string in the shared Constants field, so the
		// log line, the form parameter and later readers all see a string.
		if (TextUtils.isEmpty(Constants.countryCode)){
			Constants.countryCode = "";
		}

		String getCodeLog = String.format("phone:%s type:%s countryCode:%s identityType:%s",phoneNumber,type,Constants.countryCode,Constants.bind_type);
		AppLogTool.getInstance().info("get_code",getCodeLog);
		String url = Constants.getHttpLine(1) + context.getString(R.string.send_code);
		OkHttpUtils.post().url(url)
				.addParams("phone",phoneNumber)
				.addParams("type",type)
				.addParams("identityType",Constants.bind_type)
				.addParams("countryCode",Constants.countryCode)
				.build().execute(new StringCallback() {


			@Override
			public void onError(Call call, Exception e, int id) {

				HashMap<String,Object> map = new HashMap<>();
				map.put("phone",phoneNumber);
				map.put("type",type);
				map.put("countryCode",Constants.countryCode);
				map.put("errorMsg",e.getMessage());
				AppLogTool.getInstance().error(phoneNumber,"get_code","get_code exception",map);

				jyListener.setFailed(context.getString(R.string.network_anomaly));
			}

			@Override
			public void onResponse(String response, int id) {
				CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
				// Only 200 is success. Any other code logs the business code and the full raw
				// reply before reporting message.
				if (codeBean.code == 200) {
					AppLogTool.getInstance().info("get_code","获取验证码成功");
					jyListener.onSuccess(codeBean);
				}else {
					HashMap<String,Object> map = new HashMap<>();
					map.put("phone",phoneNumber);
					map.put("type",type);
					map.put("countryCode",Constants.countryCode);
					map.put("bizCode",codeBean.code);
					map.put("response",response);
					AppLogTool.getInstance().error(phoneNumber,"get_code","get_code error",map);
					jyListener.setFailed(codeBean.message);
				}
			}
		});

	}

	/**
	 * Replaces the single listener that all four requests report to. Pending replies read the
	 * field when they arrive, so the latest setting wins.
	 */
	public void setJyListener(JyListener jyListener) {
		this.jyListener = jyListener;
	}
}
