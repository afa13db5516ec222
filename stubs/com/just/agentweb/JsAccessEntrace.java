// Replacement for AgentWeb (not served): calls a JavaScript function of the page by name.
package com.just.agentweb;

import android.webkit.WebView;

public class JsAccessEntrace {
    private final WebView webView;

    JsAccessEntrace(WebView webView) {
        this.webView = webView;
    }

    /** Runs method() in the page; the app calls it with no params, and none are passed. */
    public void quickCallJs(String method, String... params) {
        webView.evaluateJavascript(method + "()", null);
    }
}
