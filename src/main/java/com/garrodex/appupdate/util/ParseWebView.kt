/*
 * Loads a fixed parser page in a WebView, passes it a target link and waits for the page's
 * JavaScript to report a download link or an error through the Kotlin callbacks. The view
 * registers itself with the page as "app", so page script can read the link, send HTTP requests
 * through OkHttp, and ask for another page's rendered HTML and cookies. parseLink stores the link,
 * starts a 20-second timer on a main-thread Handler and loads the page; success or error cancels
 * that timer, otherwise parseTimeout runs onTimeout, which init points at onError. fetchHtmlSource
 * returns its results by calling named page functions through callJavaScriptFunction, which
 * evaluates the built call on the main thread.
 */
package com.garrodex.appupdate.util

import android.content.Context
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.json.JSONTokener
import timber.log.Timber

/**
 * 获取下载直链
 */
class ParseWebViewKt : WebView {
    /**
     * Both constructors run init, so a view created in code and one inflated from a layout get the
     * same settings, clients and "app" interface.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    /**
     * Target handed to page script through getTarget; it stays empty until parseLink sets it.
     */
    var link = ""
    /**
     * Called from success with the string the page reports; success and error run on the
     * JavaScript bridge thread, so these callbacks do too.
     */
    var onSuccess: ((url: String) -> Unit)? = null
    var onError: ((error: String) -> Unit)? = null
    /**
     * init assigns this to forward "time out" to onError, so replacing it after construction also
     * replaces that forwarding.
     */
    var onTimeout: (() -> Unit)? = null
    /**
     * success and error set this back to false when a parse ends.
     */
    var isRunning = false

    // Handler用于超时控制
    private val handler = Handler(Looper.getMainLooper())
    /**
     * startTimeout resets it to false and the first success or error sets it to true, so
     * parseTimeout fires onTimeout only while no result has been reported.
     */
    private var isCallbackTriggered = false
    /**
     * Posted by startTimeout and removed by stopTimeout; it runs on the main looper 20 seconds
     * after the latest parseLink.
     */
    private val parseTimeout = Runnable {
        if (!isCallbackTriggered) {
            Log.d("ParseWebViewKt", "timeout")
            onTimeout?.invoke()
        }
    }

    fun init() {
        try {
            // 配置WebView设置
            settings.javaScriptEnabled = true
            settings.cacheMode = WebSettings.LOAD_NO_CACHE // 不使用缓存

            // 设置WebChromeClient以捕获JS控制台输出
            this.webChromeClient = object : WebChromeClient() {
                // Returning true marks the console message as handled after logging its line
                // number and text.
                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    Log.d(
                        "onConsoleMessage",
                        "lineIn:${consoleMessage?.lineNumber()},mes:${consoleMessage?.message()}"
                    )
                    return true
                }
            }

            // 设置WebViewClient以处理页面加载
            this.webViewClient = object : WebViewClient() {}

            // 添加JavaScript接口
            this.addJavascriptInterface(this, "app")

            // 设置超时回调
            onTimeout = {
                onError?.invoke("time out")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Routes a setup failure through error(), which logs it, calls onError if one is set
            // and clears isRunning.
            error(e.toString())
        }
    }

    /**
     * 开始解析
     */
    fun parseLink(url: String) {
        // Stored before the load so the page reads the new value when it calls getTarget.
        link = url
        // 每次解析启动自己的超时计时器
        startTimeout()
        // Calling parseLink again restarts the timer and reloads this same page for the new link.
        loadUrl("https://parser.example/page/lanzous.html")
    }

    /**
     * Page script calls this on the bridge thread to report the final link.
     */
    @JavascriptInterface
    fun success(url: String) {
        try {
            Log.d("ParseWebViewKt", "success $url")
            // onSuccess runs before the flag is set; if it throws, the catch passes the exception
            // text to error(), so the caller then also gets onError.
            onSuccess?.invoke(url)
            if (!isCallbackTriggered) {
                isCallbackTriggered = true
                stopTimeout()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            error(e.toString())
        } finally {
            // Runs after the try and after any error() call from the catch.
            isRunning = false
        }
    }

    /**
     * Page script calls this to report a failure; only the first success or error call after a
     * parseLink cancels the timer, but each one invokes onError.
     */
    @JavascriptInterface
    fun error(message: String) {
        Log.d("ParseWebViewKt", "error $message")
        onError?.invoke(message)
        if (!isCallbackTriggered) {
            isCallbackTriggered = true
            stopTimeout()
        }
        isRunning = false
    }

    /**
     * Returns whatever parseLink last stored, or an empty string if it has never been called.
     */
    @JavascriptInterface
    fun getTarget(): String {
        return link
    }

    /**
     * Takes a JSON request description and returns the response as a JSON string of the form
     * {"header":{...},"body":"..."}. It blocks the calling script until the HTTP call completes,
     * because execute() is synchronous.
     */
    @JavascriptInterface
    fun ajax(json: String): String {
        var ret: String
        try {
            Log.d("ParseWebViewKt", "ajax json $json")
            val jsonObj = JSONObject(json)
            // "url" and "method" are required; "data", when present, is sent as a form-urlencoded
            // body. OkHttp's Request.Builder throws if the method needs a body and none is given,
            // or if GET is given data; the catch then returns an empty string.
            val builder = Request.Builder().url(jsonObj.getString("url"))
                .method(
                    jsonObj.getString("method"),
                    if (jsonObj.has("data")) jsonObj.getString("data").toRequestBody("application/x-www-form-urlencoded".toMediaTypeOrNull())
                    else null
                )
            // Each key of the optional "header" object is added as a request header with its
            // string value.
            if (jsonObj.has("header")) {
                val headerObj = jsonObj.getJSONObject("header")
                val keys = headerObj.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    builder.addHeader(key, headerObj.getString(key))
                }
            }
            // okHttpClient is built on first use through createOkHttpClient.
            val response = okHttpClient.newCall(builder.build()).execute()
            val retObj = JSONObject()
            val headerObj = JSONObject()
            // OkHttp's Headers.get returns the last value for a repeated name, so a header sent
            // twice keeps only one value here.
            response.headers.names().forEach {
                headerObj.put(it, response.headers.get(it))
            }
            retObj.put("header", headerObj)
            // A missing body is stored as null in the JSON result.
            retObj.put("body", response.body?.string())
            Log.d("ParseWebViewKt", "ajax ret $retObj")
            ret = retObj.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, including malformed input JSON, returns an empty string, so the page
            // has to treat "" as an error.
            ret = ""
        }
        return ret
    }

    /**
     * 创建OkHttpClient
     */
    val okHttpClient: OkHttpClient by lazy {
        // Built lazily, so no client exists until the page first calls ajax.
        createOkHttpClient()
    }

    /**
     * 开始超时计时
     */
    private fun startTimeout() {
        // Called once per parseLink, before the page load starts.
        try {
            isCallbackTriggered = false
            // Removing any pending timer first leaves at most one queued, measured from the latest
            // call.
            handler.removeCallbacks(parseTimeout)
            handler.postDelayed(parseTimeout, 20000) // 20秒超时
        } catch (e: Throwable) {
            e.printStackTrace()
            error(e.toString())
        }
    }

    /**
     * 停止超时计时
     */
    private fun stopTimeout() {
        try {
            // Called by the first success or error, so parseTimeout does not run after a result
            // has arrived.
            handler.removeCallbacks(parseTimeout)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 调用JavaScript函数（单参数）
     * @param functionName JavaScript函数名
     * @param param 函数参数
     */
    @JavascriptInterface
    fun callJavaScriptFunction(functionName: String, param: String) {
        // Escapes backslashes first, then quotes and control characters, so the value fits inside
        // a double-quoted JavaScript string. For the input a"b the code builds f("a\"b");. If
        // backslashes were replaced last, the \" from the quote pass would become \\" and end the
        // string early. functionName itself is used as given.
        try {
            // 转义特殊字符以防止注入问题
            val safeParam = param
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t")

            // 构建JavaScript代码
            val jsCode = "$functionName(\"$safeParam\");"

            Timber.d("callJavaScriptFunction: $functionName")

            // 在主线程中执行JavaScript代码
            handler.post {
                try {
                    // evaluateJavascript is called from the main looper through handler.post,
                    // because this method can run on the bridge thread; the result of the
                    // evaluated call is only logged.
                    evaluateJavascript(jsCode) { result ->
                        Timber.d("callJavaScriptFunction result: $result")
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    Timber.e("callJavaScriptFunction error: ${e.message}")
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Timber.e("callJavaScriptFunction exception: ${e.message}")
        }
    }

    /**
     * 调用JavaScript函数（两个参数）
     * @param functionName JavaScript函数名
     * @param param1 第一个参数
     * @param param2 第二个参数
     */
    @JavascriptInterface
    fun callJavaScriptFunction(functionName: String, param1: String, param2: String) {
        // Same escaping and main-thread posting as the single-argument form, with two quoted
        // arguments.
        try {
            // 转义特殊字符以防止注入问题
            val safeParam1 = param1
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t")

            val safeParam2 = param2
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t")

            // 构建JavaScript代码
            val jsCode = "$functionName(\"$safeParam1\", \"$safeParam2\");"

            Timber.d("callJavaScriptFunction (2 params): $functionName")

            // 在主线程中执行JavaScript代码
            handler.post {
                try {
                    evaluateJavascript(jsCode) { result ->
                        Timber.d("callJavaScriptFunction (2 params) result: $result")
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    Timber.e("callJavaScriptFunction (2 params) error: ${e.message}")
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Timber.e("callJavaScriptFunction (2 params) exception: ${e.message}")
        }
    }

    /**
     * 调用JavaScript函数（三个参数）
     * @param functionName JavaScript函数名
     * @param param1 第一个参数
     * @param param2 第二个参数
     * @param param3 第三个参数
     */
    @JavascriptInterface
    fun callJavaScriptFunction(
        functionName: String, param1: String, param2: String, param3: String
    ) {
        // Used by fetchHtmlSource to pass the url, HTML and cookies to the page's success
        // function, each escaped the same way.
        try {
            // 转义特殊字符以防止注入问题
            val safeParam1 =
                param1.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
                    .replace("\r", "\\r").replace("\t", "\\t")

            val safeParam2 =
                param2.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
                    .replace("\r", "\\r").replace("\t", "\\t")

            val safeParam3 =
                param3.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
                    .replace("\r", "\\r").replace("\t", "\\t")

            // 构建JavaScript代码
            val jsCode =
                "$functionName(\"$safeParam1\", \"$safeParam2\", \"$safeParam3\");"

            Timber.d("callJavaScriptFunction (3 params): $functionName")

            // 在主线程中执行JavaScript代码
            handler.post {
                try {
                    evaluateJavascript(jsCode) { result ->
                        Timber.d("callJavaScriptFunction (3 params) result: $result")
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    Timber.e("callJavaScriptFunction (3 params) error: ${e.message}")
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Timber.e("callJavaScriptFunction (3 params) exception: ${e.message}")
        }
    }

    /**
     * 获取网页HTML源码
     * @param url 目标URL
     * @param successFunctionName 成功回调函数名
     * @param errorFunctionName 错误回调函数名
     */
    @JavascriptInterface
    fun fetchHtmlSource(
        url: String, successFunctionName: String, errorFunctionName: String
    ) {
        // Loads url in a separate hidden WebView and returns its rendered HTML to page script.
        // Either successFunctionName(url, html, cookies) or errorFunctionName(message) is called
        // once, whichever of page finish, error, HTTP error or the 15-second timeout comes first.
        Timber.d("fetchHtmlSource for url: $url")

        // 在主线程中创建新的WebView
        handler.post {
            try {
                // Created inside handler.post because a WebView must be built on the main thread;
                // it uses the application context.
                val tempWebView = WebView(context.applicationContext)
                // Every callback that reads or sets this runs on the main thread, so the first one
                // to set it becomes the only one that reports a result and destroys the view.
                var isCompleted = false

                // 设置WebView配置
                tempWebView.settings.apply {
                    // JavaScript, DOM storage, mixed content and a desktop browser user agent let
                    // the target page run its scripts as it would in a desktop browser.
                    javaScriptEnabled = true
                    cacheMode = WebSettings.LOAD_NO_CACHE
                    domStorageEnabled = true
                    mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                    userAgentString =
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/139.0.0.0 Safari/537.36"
                }

                // 设置超时处理
                val timeoutRunnable = Runnable {
                    // Stops and destroys the temporary view, then reports the timeout, unless
                    // another path has already finished.
                    if (!isCompleted) {
                        isCompleted = true
                        Timber.d("fetchHtmlSource timeout for url: $url")

                        // 清理WebView
                        try {
                            tempWebView.stopLoading()
                            tempWebView.destroy()
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                        // 调用错误回调
                        callJavaScriptFunction(errorFunctionName, "获取网页源码超时")
                    }
                }

                // 启动超时计时器
                handler.postDelayed(timeoutRunnable, 15000) // 15秒超时

                // 设置WebViewClient
                tempWebView.webViewClient = object : WebViewClient() {
                    // Reads document.documentElement.outerHTML once the page finishes loading.
                    override fun onPageFinished(view: WebView?, loadedUrl: String?) {
                        super.onPageFinished(view, loadedUrl)

                        if (!isCompleted) {
                            Timber.d("fetchHtmlSource onPageFinished: $loadedUrl")

                            // 获取HTML源码
                            view?.evaluateJavascript("(function() { return document.documentElement.outerHTML; })();") { result ->
                                if (!isCompleted) {
                                    // Checked again inside the script callback because the timeout
                                    // or an error can finish first while the script is running,
                                    // and onPageFinished can run again for the same view.
                                    isCompleted = true
                                    handler.removeCallbacks(timeoutRunnable)

                                    try {
                                        // 处理返回的HTML内容
                                        val html = result?.let { rawResult ->
                                            // 移除JavaScript返回值的引号和转义字符
                                            var cleanedHtml = rawResult
                                            if (cleanedHtml.startsWith("\"") && cleanedHtml.endsWith(
                                                    "\""
                                                )
                                            ) {
                                                // 一次解开JSON字符串的全部转义（含\uXXXX），互不干扰
                                                cleanedHtml = JSONTokener(cleanedHtml).nextValue() as String
                                            }
                                            cleanedHtml
                                        }

                                        if (html != null) {
                                            // 获取Cookie
                                            val cookieManager = CookieManager.getInstance()
                                            // Reads the cookies the WebView cookie store holds for
                                            // the requested url, using an empty string when there
                                            // are none.
                                            val cookies = cookieManager.getCookie(url) ?: ""

                                            Timber.d("fetchHtmlSource success, html length: ${html.length}")
                                            Timber.d("fetchHtmlSource success, html content:$html")
                                            Timber.d("fetchHtmlSource success, cookies length: ${cookies.length}")

                                            // 调用成功回调
                                            callJavaScriptFunction(
                                                successFunctionName, url, html, cookies
                                            )
                                        } else {
                                            // 调用错误回调
                                            callJavaScriptFunction(errorFunctionName, "获取到的网页源码为空")
                                        }
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                        // 调用错误回调
                                        callJavaScriptFunction(
                                            errorFunctionName, "解析网页源码失败: ${e.message}"
                                        )
                                    } finally {
                                        // 清理WebView
                                        try {
                                            // Destroys the temporary view after success or
                                            // failure, once the callback has been posted.
                                            tempWebView.destroy()
                                        } catch (e: Throwable) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Ends the fetch with the error description unless it has already finished.
                    override fun onReceivedError(
                        view: WebView?, errorCode: Int, description: String?, failingUrl: String?
                    ) {
                        super.onReceivedError(view, errorCode, description, failingUrl)

                        if (!isCompleted) {
                            isCompleted = true
                            handler.removeCallbacks(timeoutRunnable)

                            Timber.e("fetchHtmlSource onReceivedError: $description")

                            // 清理WebView
                            try {
                                tempWebView.destroy()
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }

                            // 调用错误回调
                            callJavaScriptFunction(errorFunctionName, "加载网页失败: $description")
                        }
                    }

                    override fun onReceivedHttpError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        errorResponse: WebResourceResponse?
                    ) {
                        super.onReceivedHttpError(view, request, errorResponse)

                        // Only a main-frame HTTP error ends the fetch; a failing image or script
                        // request on the page is ignored.
                        if (request?.isForMainFrame == true && !isCompleted) {
                            isCompleted = true
                            handler.removeCallbacks(timeoutRunnable)

                            Timber.e("fetchHtmlSource onReceivedHttpError: ${errorResponse?.statusCode}")

                            // 清理WebView
                            try {
                                tempWebView.destroy()
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }

                            // 调用错误回调
                            callJavaScriptFunction(
                                errorFunctionName,
                                "HTTP错误: ${errorResponse?.statusCode}"
                            )
                        }
                    }

                    // The handler parameter here is the SslErrorHandler, which hides the class's
                    // Handler field. This path cancels the load and sends no error callback, so
                    // the fetch ends through one of the other paths, at the latest the 15-second
                    // timeout.
                    override fun onReceivedSslError(
                        view: WebView?, handler: SslErrorHandler?, error: SslError?
                    ) {
                        // 证书无效时拒绝加载
                        handler?.cancel()
                        Timber.w("fetchHtmlSource onReceivedSslError: ${error.toString()}")
                    }
                }

                // 设置WebChromeClient以捕获JS控制台输出
                tempWebView.webChromeClient = object : WebChromeClient() {
                    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                        Timber.d("fetchHtmlSource console: ${consoleMessage?.message()}")
                        return true
                    }
                }

                // 开始加载URL
                Timber.d("fetchHtmlSource start loading: $url")
                // The timeout is already queued at this point, so a load that never finishes still
                // reports back.
                tempWebView.loadUrl(url)

            } catch (e: Throwable) {
                // A failure while creating or setting up the view is sent to errorFunctionName;
                // isCompleted is not set on this path.
                e.printStackTrace()
                Timber.e("fetchHtmlSource exception: ${e.message}")
                // 调用错误回调
                callJavaScriptFunction(errorFunctionName, "创建WebView失败: ${e.message}")
            }
        }
    }
}
