/*
 * Posts a confirm-receipt request with the saved token header and the order id to the
 * getHttpLine(0) base URL. It parses the reply into SoEBean and reports the result through the
 * confirmreceiptIn callback. A network failure shows a fixed toast, and a non-200 code shows the
 * server's message.
 */
package com.cydaria.smartaquariumpro.agentweb;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.currency.SoEBean;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.ShareUtils;

import okhttp3.Call;

public class WebViewHttpP {
    private Context context;

    public WebViewHttpP(Context context) {
        this.context = context;
    }

    public void confirmreceipt(String id, confirmreceiptIn confirmreceiptIn) {
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0) + context.getString(R.string.confirmreceipt))
                .addHeader("token", ShareUtils.getString(context, "token"))
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The toast is shown before err() is called.
                        Toast.makeText(context, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                        confirmreceiptIn.err();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        SoEBean bean = new Gson().fromJson(response, SoEBean.class);
                        // Only code 200 counts as success. Any other code calls err() first and
                        // then shows the message returned by the server.
                        if (bean.getCode() == 200) {
                            confirmreceiptIn.ok();
                        } else {
                            confirmreceiptIn.err();
                            Toast.makeText(context, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    }
                });

    }
      /**
       * One of ok() or err() is called per request, on whichever path the response takes.
       */
      public interface confirmreceiptIn {
        void ok();

        void err();
    }

}
