// Stand-in for AgentWeb (com.just.agentweb.AgentWeb), which is not served by Maven Central: a thin
// holder around one android.webkit.WebView, with only the members the app calls.
package com.just.agentweb;

import android.webkit.WebView;

public class AgentWeb {
    private final WebCreator webCreator;
    private final AgentWebSettings agentWebSettings;

    /** Wraps an existing WebView; the caller places it in its own layout. */
    public AgentWeb(WebView webView) {
        this.webCreator = new WebCreator(webView);
        this.agentWebSettings = new AgentWebSettings(webView);
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public AgentWebSettings getAgentWebSettings() {
        return agentWebSettings;
    }

    /** Goes one step back in the page history; false when there is none to go back to. */
    public boolean back() {
        WebView webView = webCreator.getWebView();
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
