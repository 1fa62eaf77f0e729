package com.garrodex.wkDownloader.dialog.browser

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient

/**
 * 浏览器的一个窗口：一个 WebView（由 AgentWeb 包装）和它上方的进度条。
 * The page is built in the constructor, so mAgentWeb and root can be used at once; start() loads
 * currentUrl. Until the dialog binds the page with its own clients, the page's clients report
 * page starts and finishes to the BrowserLoadListeners and drive the progress bar.
 */
class BrowserPage(private val context: Context) {

    interface BrowserLoadListener {
        fun onLoadFinish(title: String?, url: String?)
        fun onPageStart(url: String?)
    }

    /** The address start() loads. */
    var currentUrl: String? = null

    val mAgentWeb: AgentWeb

    /** Thin bar along the top edge of the page; hidden when a load completes. */
    var progressBar: ProgressBar? = null

    /** The page's view, added by the dialog to its content frame. */
    val root: View

    private val browserLoadListeners = mutableListOf<BrowserLoadListener>()

    /** The page's own title, or null before one has been received. */
    val title: String?
        get() = mAgentWeb.webCreator.webView.title

    /** The address shown now, or the one start() was given while nothing has loaded yet. */
    val url: String?
        get() {
            val shown = mAgentWeb.webCreator.webView.url
            return if (TextUtils.isEmpty(shown)) currentUrl else shown
        }

    init {
        val frameLayout = FrameLayout(context)
        frameLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        val webView = WebView(context)
        frameLayout.addView(
            webView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        bar.max = 100
        bar.visibility = View.INVISIBLE
        val barHeight = (3 * context.resources.displayMetrics.density).toInt().coerceAtLeast(1)
        frameLayout.addView(
            bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight)
        )
        progressBar = bar
        root = frameLayout
        mAgentWeb = AgentWeb(webView)
    }

    fun addBrowserLoadListener(listener: BrowserLoadListener) {
        browserLoadListeners.add(listener)
    }

    /** Sets up the WebView and loads currentUrl (nothing is loaded when it is empty). */
    @SuppressLint("SetJavaScriptEnabled")
    fun start() {
        val webView = mAgentWeb.webCreator.webView
        val settings = mAgentWeb.agentWebSettings.webSettings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                for (listener in browserLoadListeners.toList()) {
                    listener.onPageStart(url)
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar?.visibility = View.INVISIBLE
                for (listener in browserLoadListeners.toList()) {
                    listener.onLoadFinish(view?.title, url)
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progressBar?.let {
                    if (newProgress >= 100) {
                        it.visibility = View.INVISIBLE
                    } else {
                        it.visibility = View.VISIBLE
                        it.progress = newProgress
                    }
                }
            }
        }

        val address = currentUrl
        if (!TextUtils.isEmpty(address)) {
            webView.loadUrl(address!!)
        }
    }
}
