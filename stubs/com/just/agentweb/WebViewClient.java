// Stand-in for AgentWeb's com.just.agentweb.WebViewClient: the app subclasses it and hands it to
// WebView.setWebViewClient, so it is just android.webkit.WebViewClient under this name.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
