// Replacement for AgentWeb (not served): calls a JavaScript function of the page by name.
package com.just.agentweb;

import android.webkit.WebView;

public class JsAccessEntrace {
    private final WebView webView;

    JsAccessEntrace(WebView webView) {
        this.webView = webView;
    }

    /** Runs method('p1','p2',...) in the page; each param is passed as a quoted string. */
    public void quickCallJs(String method, String... params) {
        StringBuilder js = new StringBuilder(method).append('(');
        for (int i = 0; params != null && i < params.length; i++) {
            if (i > 0) js.append(',');
            js.append('\'').append(params[i] == null ? "" : params[i]
                    .replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")).append('\'');
        }
        js.append(')');
        webView.evaluateJavascript(js.toString(), null);
    }
}
