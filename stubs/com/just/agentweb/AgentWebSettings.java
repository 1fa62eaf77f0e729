// Stand-in for AgentWeb's settings holder (com.just.agentweb): gives access to the WebView's
// android.webkit.WebSettings.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class AgentWebSettings {
    private final WebView webView;

    public AgentWebSettings(WebView webView) {
        this.webView = webView;
    }

    public WebSettings getWebSettings() {
        return webView.getSettings();
    }
}
