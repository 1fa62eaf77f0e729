// Stand-in for AgentWeb's com.just.agentweb.WebChromeClient: the app subclasses it and hands it
// to WebView.setWebChromeClient, so it is just android.webkit.WebChromeClient under this name.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
