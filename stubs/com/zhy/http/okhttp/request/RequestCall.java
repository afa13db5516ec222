// Replacement for the okhttputils wrapper (not served): a built request; execute(callback) sends it
// with okhttp3 and answers on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestCall {
    private final Request.Builder builder;
    private final String url;
    /**
     * Always 0, since nothing can set it, unlike okhttputils, whose builders pass their id
     * through.
     */
    private final int id = 0;

    public RequestCall(Request.Builder builder, Map<String, String> headers, String url) {
        this.builder = builder;
        this.url = url;
        if (builder != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getValue() != null) builder.addHeader(e.getKey(), e.getValue());
            }
        }
    }

    public void execute(final StringCallback callback) {
        // A bad url reaches the callback as onError with a null call, where okhttputils throws.
        if (builder == null) {
            final Exception bad = new IllegalArgumentException("bad url: " + url);
            OkHttpUtils.runOnMain(() -> { if (callback != null) callback.onError(null, bad, id); });
            return;
        }
        // Uses the shared client with its fixed 10-second timeouts; the okhttputils RequestCall
        // can set timeouts per call.
        OkHttpUtils.getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkHttpUtils.runOnMain(() -> { if (callback != null) callback.onError(call, e, id); });
            }

            @Override
            public void onResponse(Call call, Response response) {
                Exception error = null;
                String body = null;
                try (ResponseBody rb = response.body()) {
                    if (!response.isSuccessful()) {
                        error = new IOException("request failed, response code: " + response.code());
                    } else {
                        body = rb == null ? "" : rb.string();
                    }
                } catch (IOException e) {
                    error = e;
                }
                final Exception err = error;
                final String text = body;
                OkHttpUtils.runOnMain(() -> {
                    if (callback == null) return;
                    if (err != null) callback.onError(call, err, id);
                    else callback.onResponse(text, id);
                });
            }
        });
    }
}
