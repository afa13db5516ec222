// Replacement for the okhttputils wrapper (not served): the callback that receives the body as text.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    /** call is null when the request could not be built (bad url). */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
