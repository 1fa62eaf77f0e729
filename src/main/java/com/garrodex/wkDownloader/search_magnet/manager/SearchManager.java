/*
 * Singleton that turns each subscribed, switched-on site's search URL template into a GET request
 * on one shared OkHttp client, and later fetches a chosen result's detail page. Search requests
 * carry a caller tag, so cancelSearch can find them among the dispatcher's queued and running
 * calls. Each HTTP outcome is checked against Call.isCanceled before any callback. Successful
 * bodies go to DisposeManager for parsing, through a wrapper that drops the results of a cancelled
 * call. requestMagnet skips the network when the result already holds a magnet starting with
 * MagnetUtils.MAGNET_PREFIX.
 */
package com.garrodex.wkDownloader.search_magnet.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.garrodex.wkDownloader.search_magnet.callback.RequestMagnetCall;
import com.garrodex.wkDownloader.search_magnet.callback.RequestSearchCall;
import com.garrodex.wkDownloader.search_magnet.helper.SiteHelper;
import com.garrodex.wkDownloader.search_magnet.model.ResultModel;
import com.garrodex.wkDownloader.search_magnet.model.SiteModel;
import com.garrodex.wkDownloader.search_magnet.utils.MagnetUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the search pages of the sites and the detail pages of results, and hands the bodies to
 * DisposeManager. Every request carries the caller's tag; cancelSearch(tag) cancels them, and a
 * cancelled request calls back nothing (also when its page is already being parsed).
 * Callbacks run on the main thread.
 */
public class SearchManager {

    private static final String TAG = SearchManager.class.getSimpleName();

    /**
     * Sent on every request in place of OkHttp's default User-Agent.
     */
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile SearchManager sInstance;

    /**
     * One client serves all requests, so its dispatcher sees every call that cancelSearch must
     * cancel; a connect stalled past 15 s or a read idle past 20 s ends in onFailure.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * Used to post failures and errors to the main thread from OkHttp's worker threads.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Number of sites asked by the last requestSearch(tag, keyword, call).
     */
    private int mSiteNumber = 0;

    private SearchManager() {
    }

    public static SearchManager getInstance() {
        if (sInstance == null) {
            synchronized (SearchManager.class) {
                if (sInstance == null) {
                    sInstance = new SearchManager();
                }
            }
        }
        return sInstance;
    }

    public int siteNumber() {
        return mSiteNumber;
    }

    /**
     * Page 1 of keyword on every subscribed and switched-on site; one callback per site.
     */
    public void requestSearch(Object tag, String keyword, RequestSearchCall call) {
        List<SiteModel> siteList = SiteHelper.getSubscribeAndSwitchSiteList();
        // Set before any request is sent and overwritten by each call, so it counts the sites of
        // the latest search only; an empty site list sends nothing and calls back nothing.
        mSiteNumber = siteList.size();
        for (SiteModel siteModel : siteList) {
            requestSearch(tag, siteModel, keyword, 1, call);
        }
    }

    /**
     * Page page (from 1) of keyword on siteModel.
     */
    public void requestSearch(Object tag, SiteModel siteModel, String keyword, int page, RequestSearchCall call) {
        String url;
        // Any exception while building, such as an unsupported encoding, is treated like a missing
        // template.
        try {
            url = buildSearchUrl(siteModel, keyword, page);
        } catch (Exception e) {
            url = null;
        }
        if (TextUtils.isEmpty(url)) {
            mMainHandler.post(() -> call.failed(keyword, siteModel, "requestSearch: no search url"));
            return;
        }
        Log.d(TAG, "requestSearch " + url);
        Call httpCall;
        try {
            // Request.Builder throws IllegalArgumentException when OkHttp cannot parse url; this
            // is reported as a failure instead of escaping to the caller.
            httpCall = mClient.newCall(newRequest(url, tag));
        } catch (IllegalArgumentException e) {
            mMainHandler.post(() -> call.failed(keyword, siteModel, "requestSearch: " + e));
            return;
        }
        httpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A cancelled call also ends in onFailure, and is silenced here.
                if (!c.isCanceled()) {
                    mMainHandler.post(() -> call.failed(keyword, siteModel, "requestSearch: " + e));
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                String body = null;
                String error = null;
                // try-with-resources closes the body on every path, including the error paths.
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful()) {
                        error = "requestSearch: http " + response.code();
                    } else {
                        body = responseBody == null ? null : responseBody.string();
                    }
                } catch (IOException e) {
                    error = "requestSearch: " + e;
                }
                // Checked after reading, since cancelSearch may have run while the body was
                // downloading.
                if (c.isCanceled()) {
                    return;
                }
                if (error != null) {
                    String msg = error;
                    mMainHandler.post(() -> call.failed(keyword, siteModel, msg));
                    return;
                }
                // The wrapper forwards on whatever thread DisposeManager calls it, without
                // posting, and rechecks cancellation so that a search cancelled during parsing
                // stays silent.
                DisposeManager.getInstance().disposeSearchResult(body, keyword, siteModel, new RequestSearchCall() {
                    @Override
                    public void succeed(String k, SiteModel s, List<ResultModel> datas) {
                        if (!c.isCanceled()) {
                            call.succeed(k, s, datas);
                        }
                    }

                    @Override
                    public void failed(String k, SiteModel s, String errorMsg) {
                        if (!c.isCanceled()) {
                            call.failed(k, s, errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Answers at once when resultModel already has a btih magnet; otherwise reads it from the
     * detail page at resultModel's url.
     */
    public void requestMagnet(ResultModel resultModel, RequestMagnetCall call) {
        // Early failures and the ready-magnet case call back directly on the caller's thread.
        if (resultModel == null) {
            call.failed("requestMagnet: resultModel == null");
            return;
        }
        String magnet = resultModel.getMagnet();
        if (!TextUtils.isEmpty(magnet) && magnet.startsWith(MagnetUtils.MAGNET_PREFIX)) {
            call.succeed(resultModel);
            return;
        }
        if (TextUtils.isEmpty(resultModel.getUrl())) {
            call.failed("requestMagnet: url == null");
            return;
        }
        Call httpCall;
        try {
            // No tag is set, so cancelSearch never cancels this request.
            httpCall = mClient.newCall(newRequest(resultModel.getUrl(), null));
        } catch (IllegalArgumentException e) {
            call.failed("requestMagnet: " + e);
            return;
        }
        httpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                mMainHandler.post(() -> call.failed("requestMagnet: " + e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful() || responseBody == null) {
                        mMainHandler.post(() -> call.failed("requestMagnet: http " + response.code()));
                        return;
                    }
                    String body = responseBody.string();
                    // DisposeManager owns reporting from here on; the body has already been read
                    // into a String before the response closes.
                    DisposeManager.getInstance().disposeMagnetResult(resultModel, body, call);
                } catch (IOException e) {
                    mMainHandler.post(() -> call.failed("requestMagnet: " + e));
                }
            }
        });
    }

    /**
     * Cancels the requests of tag (a null tag cancels nothing).
     */
    public void cancelSearch(Object tag) {
        if (tag == null) {
            return;
        }
        // Both the waiting and the in-flight lists are scanned; matching uses equals, so any
        // request whose tag equals the given one is cancelled.
        for (Call call : mClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private static Request newRequest(String url, Object tag) {
        Request.Builder builder = new Request.Builder().url(url).header("User-Agent", USER_AGENT).get();
        // A null tag is left off the request, so such requests never match in cancelSearch.
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }

    /**
     * The site's searchUrl with {keyword} (URL-encoded, UTF-8) and {page} filled in; null when the
     * site has no searchUrl.
     */
    static String buildSearchUrl(SiteModel siteModel, String keyword, int page) throws Exception {
        if (siteModel == null || siteModel.getRequest() == null
                || TextUtils.isEmpty(siteModel.getRequest().getSearchUrl())) {
            return null;
        }
        String template = siteModel.getRequest().getSearchUrl();
        // A relative template is joined to mainUrl, adding one slash only when the template lacks
        // a leading one; for example, template search?q={keyword}&p={page} with keyword a b and
        // page 2 gives mainUrl followed by /search?q=a%20b&p=2.
        if (!template.startsWith("http://") && !template.startsWith("https://")) {
            String mainUrl = siteModel.getRequest().getMainUrl();
            if (TextUtils.isEmpty(mainUrl)) {
                return null;
            }
            template = mainUrl + (template.startsWith("/") ? "" : "/") + template;
        }
        // URLEncoder writes spaces as +, which are turned into %20 here; a literal + in the
        // keyword is already encoded as %2B and is unaffected.
        String encoded = URLEncoder.encode(keyword == null ? "" : keyword, "UTF-8").replace("+", "%20");
        // Every occurrence of {keyword} and {page} is replaced; a template without them is
        // returned unchanged apart from the joined base.
        return template.replace("{keyword}", encoded).replace("{page}", String.valueOf(page));
    }
}
