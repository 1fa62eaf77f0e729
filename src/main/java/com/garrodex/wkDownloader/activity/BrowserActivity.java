/*
 * Opens a web address or a piece of HTML in a WebView it creates itself and wraps in AgentWeb,
 * with JavaScript and DOM storage turned on. The start helpers put exactly one content extra plus
 * a title; onCreate loads the HTML if it is present, else the address. Every link the page tries
 * to open passes through handleLink, which decides whether the WebView loads it, AddTaskDialog
 * takes it, or the system gets it. onDestroy detaches the WebView and destroys it.
 */
package com.garrodex.wkDownloader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.dialog.AddTaskDialog;

/**
 * 网页：shows one address (openUrl) or a piece of HTML (openData) with a title bar and a progress
 * bar. Back goes back in the page history first. Magnet, thunder and ed2k links open AddTaskDialog
 * as in the browser dialog; other app schemes (pay apps and the like) are handed to the system.
 */
public class BrowserActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_DATA = "data";
    private static final String EXTRA_TITLE = "title";

    private AgentWeb mAgentWeb;
    private ProgressBar progressBar;

    public static void openUrl(Context context, String url) {
        start(context, EXTRA_URL, url, null);
    }

    /** Opens the address with the given title shown until the page names itself. */
    public static void openUrl(Context context, String url, String title) {
        start(context, EXTRA_URL, url, title);
    }

    /** Shows the given HTML text as a page. */
    public static void openData(Context context, String data) {
        start(context, EXTRA_DATA, data, null);
    }

    /**
     * A null or empty value, or a null context, does nothing, so no blank page opens. The title
     * may be null; onCreate then shows the loading text.
     */
    private static void start(Context context, String key, String value, String title) {
        if (context == null || TextUtils.isEmpty(value)) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(key, value);
        intent.putExtra(EXTRA_TITLE, title);
        // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bh_activity_browser);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        initToolbar(title != null ? title : getString(R.string.bh_loading));
        progressBar = findViewById(R.id.browserProgress);

        // The WebView is created here and added to fill browserContent before AgentWeb wraps it;
        // the same object gets the clients below and is loaded at the end.
        WebView webView = new WebView(this);
        FrameLayout content = findViewById(R.id.browserContent);
        content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAgentWeb = new AgentWeb(webView);

        WebSettings settings = mAgentWeb.getAgentWebSettings().getWebSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode lays the page out at its own width, then zooms
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Both overloads go to handleLink: the WebResourceRequest form serves newer Android
        // versions, and the String form is the one older versions call.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleLink(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleLink(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are ignored, so the title passed to openUrl or the loading text
                // stays until the page names itself.
                if (toolbar != null && !TextUtils.isEmpty(title)) {
                    toolbar.setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; any lower value shows it again, so a new page load brings
                // it back.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        String data = getIntent().getStringExtra(EXTRA_DATA);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // HTML wins when both extras are set. The null base URL loads it as about:blank, and if
        // neither extra is present nothing loads.
        if (!TextUtils.isEmpty(data)) {
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** True when the WebView must not load the link itself. */
    private boolean handleLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Matched by prefix before the scheme is looked at; "magnet" is written without a colon,
        // so magnet:?xt=... matches.
        if (url.startsWith("thunder://") || url.startsWith("magnet") || url.startsWith("ed2k://")) {
            AddTaskDialog addTaskDialog = new AddTaskDialog(this);
            AddTaskDialog.setUrl(url);
            addTaskDialog.showDialog();
            return true;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || scheme.equals("http") || scheme.equals("https") || scheme.equals("about")
                || scheme.equals("data") || scheme.equals("javascript") || scheme.equals("file")) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast("未安装可以打开此链接的应用");
        }
        // True even after a failed hand-off, so the WebView never tries to load a scheme it cannot
        // handle.
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb.back() goes back in the page history while it has one; only when it returns
        // false does Back close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mAgentWeb != null && mAgentWeb.back()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) {
            WebView webView = mAgentWeb.getWebCreator().getWebView();
            // The WebView is removed from its parent before destroy so no layout still holds a
            // destroyed view.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroy();
    }
}
