// Replacement for the okhttputils wrapper (not served): GET request, params go in the query string.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        HttpUrl parsed = HttpUrl.parse(url == null ? "" : url);
        Request.Builder rb = new Request.Builder();
        if (parsed != null) {
            HttpUrl.Builder ub = parsed.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) ub.addQueryParameter(e.getKey(), e.getValue());
            }
            rb.url(ub.build());
        }
        // An unparseable url gives a null builder, reported later through onError; okhttputils
        // throws instead.
        return new RequestCall(parsed == null ? null : rb, headers, url);
    }
}
