/*
 * Handles the reply to a WeChat sign-in request. onCreate hands the launching intent to the SDK,
 * which calls onResp. A successful auth code is passed to LoginP, which reports back through
 * onSuccess or setFailed. Code 200 carries a UserBean: a bound account saves its credentials and
 * continues with tyDoLogin, and an unbound one is marked for WeChat binding. Code 500 carries a
 * TypeBean that decides the survey. Results are posted as string events on the default EventBus.
 */
package com.cydaria.smartaquariumpro.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cydaria.smartaquariumpro.interfaces.SuccessOrError;
import com.cydaria.smartaquariumpro.login.m.TypeBean;
import com.cydaria.smartaquariumpro.login.p.LoginP;
import com.cydaria.smartaquariumpro.user.m.UserBean;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, SuccessOrError {

	/**
	 * Created in onCreate with the configured app id.
	 */
	private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	api = WXAPIFactory.createWXAPI(this, Constants.wx_appid, false);
		// Passes the intent that launched this activity to the SDK, with this activity as the
		// event handler.
		api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Error codes not listed reach default and leave the activity open.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// Only sign-in responses log in; any other successful response just closes the
			// activity.
			if(baseResp instanceof SendAuth.Resp){
                 Constants.third_temporarycode= WXcode = ((SendAuth.Resp) baseResp).code;//即为所需的code
				Log.i("8889876788", "auth code received");
				// A new LoginP is created for each response, with this activity as its listener.
				loginP = new LoginP();
				loginP.setSuccessOrErrorListener(this);

				loginP.wxCodeLogin(this,WXcode,"WECHAT");
			}else{
				finish();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if(baseResp instanceof SendAuth.Resp) {
				Toast.makeText(this, "用户取消", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if(baseResp instanceof SendAuth.Resp) {
				Toast.makeText(this, "用户拒绝", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Auth code of the last successful sign-in, also copied to Constants.third_temporarycode.
	 */
	String WXcode;
	private LoginP loginP;
	@Override
	public void onSuccess(int requestCode, Object responseData) {
		if (requestCode == 200) {
			UserBean response = (UserBean) responseData;
			// The credential source depends on ValueUtils.DEBUG: with it set, token and user_id
			// come straight from data, otherwise from tokenJson.
			if (response.data.isBind){
				EventBus.getDefault().post("ppto4");

				ShareUtils.put(WXEntryActivity.this, "account", response.data.tokenJson.username);
				if (ValueUtils.DEBUG){
					ShareUtils.put(WXEntryActivity.this,"token", response.data.token);
					ShareUtils.put(WXEntryActivity.this, "user_id", response.data.user_id);
					loginP.tyDoLogin(this,response);
				}else {
					ShareUtils.put(WXEntryActivity.this,"token", response.data.tokenJson.token);
					ShareUtils.put(WXEntryActivity.this, "user_id", response.data.tokenJson.userid);
					if (Constants.blueCrane){
						loginP.tyDoLogin(this, response);
					}else {
						loginP.tyDoLogin(this, response);
					}
				}
			}else{
				// Records WECHAT as bind_type before posting ppto3 and closing.
				Constants.bind_type="WECHAT";
				EventBus.getDefault().post("ppto3");
				finish();
			}

		} else if (requestCode ==500){
			TypeBean response = (TypeBean) responseData;

			// A true flag saves the survey preference before ppto1 is posted.
			if (response.data){
				//要进行问卷
				ShareUtils.put(this,"survey",true);
				EventBus.getDefault().post("ppto1");
			}else {
				EventBus.getDefault().post("ppto2");
			}
			finish();
		}


	}

	@Override
	public void setFailed(int requsetCode, String responseBodyString) {
		// Every failure posts ppto5, shows the response body as a toast and closes.
		EventBus.getDefault().post("ppto5");
		Toast.makeText(this, responseBodyString, Toast.LENGTH_SHORT).show();
		finish();
	}
}
