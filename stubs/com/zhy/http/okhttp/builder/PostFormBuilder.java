// Replacement for the okhttputils wrapper (not served): POST request, params sent as a form body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    @Override
    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) form.add(e.getKey(), e.getValue());
        }
        HttpUrl parsed = HttpUrl.parse(url == null ? "" : url);
        // An unparseable url leaves the builder null for RequestCall to report; okhttputils throws
        // instead.
        Request.Builder rb = parsed == null ? null : new Request.Builder().url(parsed).post(form.build());
        return new RequestCall(rb, headers, url);
    }
}
