package com.garrodex.wkDownloader;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.garrodex.wkDownloader.adapter.ViewPagerFragmentAdapter;
import com.garrodex.wkDownloader.search_magnet.adapter.SearchResultAdapter;
import com.garrodex.wkDownloader.search_magnet.callback.RequestSearchCall;
import com.garrodex.wkDownloader.search_magnet.db.MagnetSearchHistoryDb;
import com.garrodex.wkDownloader.search_magnet.db.SubscribeSiteDb;
import com.garrodex.wkDownloader.search_magnet.fragment.SearchMagnetFragment;
import com.garrodex.wkDownloader.search_magnet.helper.SiteHelper;
import com.garrodex.wkDownloader.search_magnet.manager.DisposeManager;
import com.garrodex.wkDownloader.search_magnet.manager.SearchManager;
import com.garrodex.wkDownloader.search_magnet.model.ResultModel;
import com.garrodex.wkDownloader.search_magnet.model.SiteModel;
import com.garrodex.wkDownloader.utils.SettingUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Magnet search from the app's start: the site list comes from the stand-in server, the search
 * pages of sitea.example / siteb.example (src/test/resources/search) from a server in this test on
 * 127.0.0.1:80, which hands every other host on to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MagnetSearchJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Receives the app's plain HTTP traffic; the app's hosts are expected to resolve to 127.0.0.1.
     */
    private HttpServer front;
    /**
     * A cached pool lets other requests be served while one handler waits on page2Gate or sleeps
     * for sitec.
     */
    private ExecutorService frontPool;
    /**
     * Handler threads add to this list while the test thread reads it, which is why it is a
     * copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /** When set, a site's page-2 request waits for it. */
    private volatile CountDownLatch page2Gate;

    @Before
    public void setUp() throws Exception {
        // A new temporary folder per test keeps AppServer state from leaking between tests.
        AppServer.start(0, -1, new File("stubs/server/data"), tmp.newFolder());
        frontPool = Executors.newCachedThreadPool();
        front = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        front.createContext("/", this::serve);
        front.setExecutor(frontPool);
        front.start();
        // The flag is static, so it is reset here; otherwise startApp's wait would pass on the
        // previous test's initialization.
        SiteHelper.isInitialized = false;
        // Cleared so that counts such as "2/3" and the history row count start from empty tables.
        LitePal.deleteAll(SubscribeSiteDb.class);
        LitePal.deleteAll(MagnetSearchHistoryDb.class);
    }

    @After
    public void tearDown() {
        front.stop(0);
        frontPool.shutdownNow();
        AppServer.stop();
        LitePal.deleteAll(SubscribeSiteDb.class);
        LitePal.deleteAll(MagnetSearchHistoryDb.class);
    }

    private void serve(HttpExchange ex) throws java.io.IOException {
        // Drops any port, turning "sitea.example:80" into "sitea.example" so that prefix checks
        // and folder names match.
        String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
        String uri = ex.getRequestURI().toString();
        // Recorded before any gate or sleep, so a test can see a request that is still waiting for
        // its reply.
        requests.add(host + uri);
        int code = 404;
        byte[] body = new byte[0];
        if (host.startsWith("site")) {
            // Only page-2 requests wait, and for at most 5 s; after a timeout the page is served
            // anyway.
            if (uri.endsWith("/2") && page2Gate != null) {
                try {
                    page2Gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
            }
            // Site C answers 1.5 s late, which leaves time to cancel a search before its reply
            // arrives.
            if (host.startsWith("sitec")) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    return;
                }
            }
            // Maps the path to a file name: "/detail/101.html" gives "detail_101",
            // "/search/ubuntu/2" keeps the trailing digits and gives "search_page2", and any path
            // without "ubuntu" gives "search_empty".
            String name = uri.contains("/detail/") ? "detail_" + uri.replaceAll("\\D", "")
                    : uri.contains("ubuntu") ? "search_page" + uri.replaceAll(".*\\D", "") : "search_empty";
            // The first five characters of the host pick the folder, so "siteb.example" reads from
            // "siteb"; a missing file leaves a 404 with an empty body.
            File file = new File("src/test/resources/search/" + host.substring(0, 5) + "/" + name + ".html");
            if (file.isFile()) {
                code = 200;
                body = Files.readAllBytes(file.toPath());
            }
        } else {
            // Other hosts are forwarded as GET to AppServer's HTTP port with the same path and
            // query; request headers are not copied.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:"
                    + AppServer.get().getHttpPort() + uri).openConnection();
            code = c.getResponseCode();
            // Replies of 400 or more are read from the error stream, which may be null, in which
            // case the body stays empty.
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                body = in == null ? body : in.readAllBytes();
            }
        }
        // HttpServer takes -1 to mean no body, while 0 would start a chunked reply.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    // ---- jobs ----

    @Test
    public void siteListFetchedAtStartPromptsAndSitesCanBeSubscribedAndSwitched() {
        // A stored count of 2 against the three sites in sites.json is what this test expects to
        // bring up the update prompt dialog.
        SettingUtils.putIntSetting("LastSiteSize", 2); // the list had 2 sites at the last start
        startApp();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(decor(), "检测到在线订阅仓库有更新，是否查看？") != null);
        findText(decor(), "查看").performClick();
        idle();
        // After the tap the latest dialog is the site list popup, so its decor view is kept for
        // the later checks.
        View popup = decor();
        RecyclerView sites = find(popup, v -> v.getId() == R.id.recyclerView);
        // One row per site served, three in all.
        waitFor(() -> sites.getChildCount() == 3);
        assertEquals("站点A", ((TextView) sites.getChildAt(0).findViewById(R.id.search_site_name)).getText().toString());
        assertEquals("sitea.example", ((TextView) sites.getChildAt(0).findViewById(R.id.search_site_host)).getText().toString());

        sites.getChildAt(0).findViewById(R.id.search_site_subscribe).performClick();
        sites.getChildAt(1).findViewById(R.id.search_site_subscribe).performClick();
        idle();
        // With two of the three sites subscribed, the counter shows 2/3.
        assertTrue(((TextView) popup.findViewById(R.id.subsctibeCount)).getText().toString().contains("2/3"));
        assertEquals(2, SiteHelper.getSubscribeAndSwitchSiteListSize());

        ((CompoundButton) sites.getChildAt(1).findViewById(R.id.search_site_switch)).setChecked(false);
        // Switching site B off removes it from the subscribed-and-switched list, but site B stays
        // subscribed, as the count of 2 shows.
        assertEquals(1, SiteHelper.getSubscribeAndSwitchSiteList().size());
        assertEquals("站点A", SiteHelper.getSubscribeAndSwitchSiteList().get(0).getName());
        assertEquals(2, SiteHelper.getSubscribeSiteSize());

        // A second tap unsubscribes site A, and because site B is switched off, no site is left
        // searchable.
        sites.getChildAt(0).findViewById(R.id.search_site_subscribe).performClick();
        idle();
        assertEquals(0, SiteHelper.getSubscribeAndSwitchSiteListSize());
        assertEquals("订阅", ((TextView) sites.getChildAt(0).findViewById(R.id.search_site_subscribe)).getText().toString());
    }

    @Test
    public void keywordSearchShowsATabPerSiteWithRowsAndLoadMoreFetchesPage2() {
        MainActivity activity = startApp();
        subscribe("站点A", "站点B");
        View screen = searchFromToolbar(activity, "ubuntu");
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        // One tab appears per subscribed site.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.searchLoading).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.searchEmpty).getVisibility());
        assertEquals("ubuntu", ((MaterialToolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        // A search stores its keyword in history exactly once.
        assertEquals(1, LitePal.where("keyword = ?", "ubuntu").find(MagnetSearchHistoryDb.class).size());

        RecyclerView b = siteList(screen, "站点B");
        assertEquals(2, b.getAdapter().getItemCount());
        assertEquals("ubuntu-22.04.3-desktop-amd64.iso", rowText(b, 0, R.id.title));

        RecyclerView a = siteList(screen, "站点A");
        // Site A's first page holds three rows.
        assertEquals(3, a.getAdapter().getItemCount());
        assertEquals("Ubuntu 22.04 Desktop amd64 ISO", rowText(a, 0, R.id.title));
        assertEquals("时间：2024-01-02  大小：4.7 GB", rowText(a, 0, R.id.info));
        assertEquals("由 sitea.example 提供", rowText(a, 0, R.id.offer));
        assertEquals(View.VISIBLE, a.getChildAt(0).findViewById(R.id.offer).getVisibility());

        // The drag goes to the list's parent, the refresh layout, which loads more on a drag
        // upward.
        pullUp((ViewGroup) a.getParent());
        // The list grows from 3 rows to 5 as page 2 is appended after page 1, so index 4 is page
        // 2's last row.
        waitFor(() -> a.getAdapter().getItemCount() == 5);
        assertTrue(requests.contains("sitea.example/search/ubuntu/2"));
        assertEquals("Lubuntu 22.04 Desktop", ((SearchResultAdapter) a.getAdapter()).getData().get(4).getTitle());
    }

    @Test
    public void startFromAnotherScreenOpensTheSearchTabAndSearchesTheKeyword() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> SiteHelper.isInitialized);
        subscribe("站点A", "站点B");
        // Asserted below: start fires an intent for MainActivity, which is then delivered to the
        // running activity through newIntent rather than opening a new one.
        SearchMagnetFragment.Companion.start(activity, "ubuntu", activity.findViewById(R.id.mainTabs));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        controller.newIntent(intent);
        View screen = activity.getSupportFragmentManager().findFragmentByTag("磁力搜索").requireView();
        waitFor(() -> ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabCount() == 2);
        // Index 1 of the main tabs is the magnet search tab, the same one searchFromToolbar
        // selects.
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.mainTabs)).getSelectedTabPosition());
        assertEquals("ubuntu", ((MaterialToolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void scrollingToTheBottomAsksForPage2OnceAndARefreshDropsItsLateReply() throws Exception {
        MainActivity activity = startApp();
        subscribe("站点A");
        View screen = searchFromToolbar(activity, "ubuntu");
        waitFor(() -> ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabCount() == 1);
        RecyclerView a = siteList(screen, "站点A");
        Supplier<List<ResultModel>> rows = () -> ((SearchResultAdapter) a.getAdapter()).getData();
        // Set before scrolling so that the page-2 reply stays held while the list is scrolled and
        // refreshed.
        page2Gate = new CountDownLatch(1);
        // A fixed 720x120 size makes the three rows overflow the list, so scrollBy has room to
        // move.
        a.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        a.layout(0, 0, 720, 120);
        // The list reaches the bottom twice while page 2 is pending; the count check at the end
        // requires a single page-2 request.
        a.scrollBy(0, 10_000); // flung to the bottom, then once more while page 2 is on its way
        a.scrollBy(0, -30);
        a.scrollBy(0, 10_000);
        waitFor(() -> requests.contains("sitea.example/search/ubuntu/2"));
        // Back to the top before the refresh drag.
        a.scrollBy(0, -10_000);
        // Counted now so the wait below can tell that the refresh sent a new page-1 request.
        long firstPages = requests.stream().filter("sitea.example/search/ubuntu/1"::equals).count();
        pullDown((ViewGroup) a.getParent());
        // The refresh is done once the list is back to page 1's three rows and a new page-1
        // request has been seen.
        waitFor(() -> rows.get().size() == 3 && requests.stream().filter("sitea.example/search/ubuntu/1"::equals).count() > firstPages);
        // Only now does the held page-2 reply go out, after the refresh has finished.
        page2Gate.countDown();
        // About 500 ms of real time with looper idles gives the late reply the chance to reach the
        // list.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(1, requests.stream().filter("sitea.example/search/ubuntu/2"::equals).count());
        // The list still holds page 1's three rows, so the late page-2 reply was not appended.
        assertEquals(3, rows.get().size());
        assertEquals("Ubuntu 22.04 Desktop amd64 ISO", rows.get().get(0).getTitle());
    }

    @Test
    public void rowWithoutMagnetGetsItFromItsDetailPageAndThePopupCopiesIt() {
        MainActivity activity = startApp();
        subscribe("站点A");
        View screen = searchFromToolbar(activity, "ubuntu");
        waitFor(() -> ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabCount() == 1);
        RecyclerView a = siteList(screen, "站点A");
        // Site A's first row is expected to come without a magnet, so tapping it makes the app
        // fetch detail/101.html, as asserted below.
        a.getChildAt(0).performClick();
        String magnet = "magnet:?xt=urn:btih:3b245504cf5f11bbdbe1201cea6a6bf45aee1bc0";
        waitFor(() -> findText(decor(), magnet) != null);
        assertTrue(requests.contains("sitea.example/detail/101.html"));
        assertTrue(findText(decor(), "Ubuntu 22.04 Desktop amd64 ISO") != null);

        // The copy button lives in the popup that shows the magnet.
        decor().findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(magnet, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制磁力链接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noSubscribedSiteAndAKeywordWithNoResultsShowTheirMessages() {
        MainActivity activity = startApp();
        // With no subscribed site, the search shows a toast and opens the subscription popup
        // instead of searching.
        View screen = searchFromToolbar(activity, "ubuntu");
        assertEquals("未订阅任何搜索源", ShadowToast.getTextOfLatestToast());
        assertTrue(find(decor(), v -> v.getId() == R.id.subsctibeCount) != null);
        // Dismissed so that the second search works from a clean dialog state.
        ShadowDialog.getLatestDialog().dismiss();

        subscribe("站点A", "站点B");
        // The keyword has no "ubuntu", so serve answers both sites with their search_empty pages.
        searchFromToolbar(activity, "nothing-here");
        waitFor(() -> screen.findViewById(R.id.searchEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.searchLoading).getVisibility());
        assertEquals(0, ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabCount());
        // Site B puts the keyword and page number in the query string.
        assertTrue(requests.contains("siteb.example/s?q=nothing-here&p=1"));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void disposeManagerUnwrapsPagesAndKeepsOnlyRowsWithTitleAndLink() throws Exception {
        // A page wrapped in document.write(Base64.decode(...)) must come back as the inner HTML.
        String html = "<p>hi</p>";
        String b64 = Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertEquals(html, DisposeManager.getInstance()
                .disposeSearchResult("<script>document.write(Base64.decode(\"" + b64 + "\"));</script>"));

        // sites() reloads the list from sites.json, and index 1 is site B.
        SiteModel siteB = sites().get(1); // no url rule: the magnet is read from the row
        // Four rows: a padded title with a size broken by a newline, an empty title, a row with no
        // link, and a title the content filter rejects; only the first may survive.
        String rows = "<ul><li class='row'><span class='name'> Debian 12 </span><span class='size'>3\n GB</span>"
                + "<a href='magnet:?xt=urn:btih:ABCDEFABCDEFABCDEFABCDEFABCDEFABCDEFABCD&amp;dn=x'>m</a></li>"
                + "<li class='row'><span class='name'></span><a href='magnet:?xt=urn:btih:1111111111111111111111111111111111111111'>m</a></li>"
                + "<li class='row'><span class='name'>no link</span></li>"
                + "<li class='row'><span class='name'>underage clip</span><a href='magnet:?xt=urn:btih:2222222222222222222222222222222222222222'>m</a></li></ul>";
        // '+' becomes %20 because decodeURIComponent does not turn '+' back into a space; the
        // encoded text is then Base64'd for window.atob.
        String atob = Base64.encodeToString(URLEncoder.encode(rows, "UTF-8").replace("+", "%20")
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The call gives its outcome as a single element: a list of rows or a failure message
        // string.
        List<Object> out = dispose("<script>document.write(decodeURIComponent(window.atob(\"" + atob + "\")));</script>", siteB);
        assertEquals(1, out.size());
        ResultModel row = (ResultModel) ((List<?>) out.get(0)).get(0);
        assertEquals(1, ((List<?>) out.get(0)).size());
        assertEquals("Debian 12", row.getTitle());
        // Whitespace inside the size collapses, so "3\n GB" becomes "3 GB".
        assertEquals("3 GB", row.getSize());
        // The magnet keeps only its xt part; the "&amp;dn=x" that followed it is dropped.
        assertEquals("magnet:?xt=urn:btih:ABCDEFABCDEFABCDEFABCDEFABCDEFABCDEFABCD", row.getMagnet());

        // relative links join the site's mainUrl; a page whose only row is filtered out fails
        SiteModel siteA = sites().get(0);
        out = dispose("<div class='item'><a class='title' href='detail/7.html'>x</a></div>", siteA);
        // A relative href "detail/7.html" is joined to site A's mainUrl.
        assertEquals("http://sitea.example/detail/7.html", ((ResultModel) ((List<?>) out.get(0)).get(0)).getUrl());
        out = dispose("<div class='item'><a class='title' href='/d/1'>pthc</a></div>", siteA);
        // When the filter removes every row, the failure callback receives this message in place
        // of an empty success.
        assertEquals("resultModelList fliter size == 0", out.get(0));
    }

    @Test
    public void cancelledSearchCallsBackNothingWhileAnotherTagStillAnswers() {
        // Site C's replies come 1.5 s late from serve, which leaves time to cancel.
        SiteModel siteC = sites().get(2); // a search url relative to mainUrl
        List<String> calls = new CopyOnWriteArrayList<>();
        RequestSearchCall call = new RequestSearchCall() {
            @Override
            public void succeed(String keyword, SiteModel siteModel, List<ResultModel> datas) {
                calls.add(keyword);
            }

            @Override
            public void failed(String keyword, SiteModel siteModel, String errorMsg) {
                calls.add(keyword);
            }
        };
        // The expected request below shows the keyword sent as UTF-8 percent-encoding with its
        // space as %20.
        SearchManager.getInstance().requestSearch("old", siteC, "乌班图 x", 1, call);
        SearchManager.getInstance().requestSearch("new", siteC, "new", 1, call);
        // Both requests have reached serve, and both are still sleeping.
        waitFor(() -> requests.size() == 2);
        // Cancelled while its reply is still held, so the "old" tag must never reach the callback.
        SearchManager.getInstance().cancelSearch("old");
        waitFor(() -> calls.contains("new"));
        try {
            // Both replies were delayed by the same amount, so 300 ms more is enough for a stray
            // "old" callback to show up.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
        assertEquals(List.of("new"), calls);
        assertTrue(requests.contains("sitec.example/list/1.html?kw=%E4%B9%8C%E7%8F%AD%E5%9B%BE%20x"));
    }

    // ---- helpers ----

    private MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> SiteHelper.isInitialized);
        // The list comes from AppServer's sites.json, which holds three sites.
        assertEquals(3, SiteHelper.getAllSiteSize());
        return activity;
    }

    private static void subscribe(String... names) {
        for (SiteModel site : SiteHelper.getAllSiteList()) {
            // Names that match no site are ignored.
            if (List.of(names).contains(site.getName())) {
                SiteHelper.subscribe(site);
            }
        }
    }

    /** Opens the magnet search tab, taps its search action and enters keyword; returns the tab's view. */
    private static View searchFromToolbar(MainActivity activity, String keyword) {
        ((TabLayout) activity.findViewById(R.id.mainTabs)).getTabAt(1).select();
        idle();
        View screen = activity.getSupportFragmentManager().findFragmentByTag("磁力搜索").requireView();
        screen.findViewById(R.id.search).performClick();
        idle();
        // The first EditText in the latest dialog, which is the keyword prompt.
        EditText edit = find(decor(), v -> v instanceof EditText);
        edit.setText(keyword);
        findText(decor(), "确定").performClick();
        idle();
        return screen;
    }

    /** The result list of the tab titled site, after selecting it. */
    private static RecyclerView siteList(View screen, String site) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // If no tab matches, the current page stays selected.
            if (site.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        idle();
        // The fragment of the selected page supplies the list.
        RecyclerView list = ((ViewPagerFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())
                .requireView().findViewById(R.id.recycler);
        // Waits until rows are bound, because callers read children by index.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * row is a child index, so it only reaches rows that are laid out.
     */
    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** A finger dragging up over the list's refresh layout: load more. */
    private static void pullUp(ViewGroup refresh) {
        // A 300 px drag upward, from y 400 to 100.
        drag(refresh, 400, 380, 300, 200, 100);
    }

    /** A finger dragging down over the list's refresh layout: refresh. */
    private static void pullDown(ViewGroup refresh) {
        drag(refresh, 100, 120, 200, 300, 400);
    }

    /**
     * Sends DOWN at the first y, a MOVE for each later y 10 ms apart, and UP at the last y at 60
     * ms, all at x 100.
     */
    private static void drag(ViewGroup refresh, float... ys) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
    }

    private static List<SiteModel> sites() {
        try {
            String json = new String(Files.readAllBytes(new File("stubs/server/data/sites.json").toPath()), StandardCharsets.UTF_8);
            // Loads the "site" array into SiteHelper, so every call rebuilds the same three sites
            // in file order.
            SiteHelper.setSiteJson(new JSONObject(json).getJSONArray("site").toString());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return SiteHelper.getAllSiteList();
    }

    /** Parses body with site's rules; the outcome is [rows] or [failure message]. */
    private static List<Object> dispose(String body, SiteModel site) {
        // The callback may run on another thread, which is why a copy-on-write list is used and
        // the method waits for the first entry.
        List<Object> out = new CopyOnWriteArrayList<>();
        DisposeManager.getInstance().disposeSearchResult(body, "k", site, new RequestSearchCall() {
            @Override
            public void succeed(String keyword, SiteModel siteModel, List<ResultModel> datas) {
                // The rows are copied into a new list when the callback fires.
                out.add(new ArrayList<>(datas));
            }

            @Override
            public void failed(String keyword, SiteModel siteModel, String errorMsg) {
                out.add(errorMsg);
            }
        });
        waitFor(() -> !out.isEmpty());
        return out;
    }

    private static View decor() {
        // Refers to the most recently shown dialog, so a dialog opened later replaces it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    private static void idle() {
        // Advances the main looper by 100 ms of virtual time and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Each round idles the looper before checking, and fails after 10 s of real time; the 30 ms
     * sleeps let worker threads make progress.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static TextView findText(View root, String text) {
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /**
     * A depth-first search in pre-order, root first, that returns the first match or null.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
