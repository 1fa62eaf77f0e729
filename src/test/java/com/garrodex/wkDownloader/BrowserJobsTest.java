/*
 * Drives the in-app browser popup through its own views, with a local HTTP server supplying pages
 * and a torrent. The popup is opened from the main screen, its topmost WebView is located, and
 * WebView callbacks are invoked by hand, because Robolectric's WebView only records the loads it
 * is asked for. The tests cover the address bar, the floating button, multiple windows, history,
 * favourites, incognito, magnet links, the ad blocker and the link parser's time-out. The popup
 * and its pages are held in static fields, so tearDown resets them after each test and the next
 * test starts with a fresh popup.
 */
package com.garrodex.wkDownloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrodex.appupdate.util.ParseWebViewKt;
import com.garrodex.magertdownload.app.BaseApp;
import com.garrodex.magertdownload.dao.BrowserFavoriteDao;
import com.garrodex.magertdownload.dao.BrowserHistoryDao;
import com.garrodex.magertdownload.dao.DownloadTaskDao;
import com.garrodex.magertdownload.util.SettingUtils;
import com.garrodex.wkDownloader.activity.AppInfoActivity;
import com.garrodex.wkDownloader.activity.BrowserActivity;
import com.garrodex.wkDownloader.activity.MagnetParseHistoryActivity;
import com.garrodex.wkDownloader.activity.MagnetParseListActivity;
import com.garrodex.wkDownloader.activity.SettingActivity;
import com.garrodex.wkDownloader.dialog.browser.BrowserDialog;
import com.garrodex.wkDownloader.helper.EasyFloatHelp;
import com.garrodex.wkDownloader.utils.AdBlocker;
import com.sun.net.httpserver.HttpServer;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the in-app browser, from Home's search button and from BrowserActivity.openUrl. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {
    /**
     * Local server started for each test; every path ending in .torrent gets the torrent bytes,
     * and every other path gets a small HTML page containing a magnet link.
     */
    private HttpServer server;
    /**
     * Root URL of the server, including the trailing slash, so tests can build page URLs by
     * appending a name.
     */
    private String base;
    private MainActivity main;
    private View browser;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back when building base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] info = bencodedInfo();
        // Wraps the info dictionary in a one-key bencoded dictionary ("d", key "4:info", value,
        // "e"), which is the smallest torrent the engine is fed here.
        byte[] torrent = concat("d4:info".getBytes(StandardCharsets.US_ASCII), info, new byte[]{'e'});
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestURI().getPath().endsWith(".torrent") ? torrent
                    : "<html><title>BH page</title><a href='magnet:?xt=urn:btih:x'>m</a></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Points the torrent cache at this server, so a magnet's torrent is fetched from base +
        // "torrents/<hash>.torrent" and answered by the .torrent branch above.
        System.setProperty("cyvolio.torrent.cache", base + "torrents/");
        // Clears the saved browser windows so the window counts asserted later start from this
        // test's own windows.
        BaseApp.getDaoSession().getBrowserMultiWindowDao().deleteAll();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        System.clearProperty("cyvolio.torrent.cache");
        // The browser popup and its pages are static: forget the ones bound to this test's activity.
        for (String name : new String[]{"basePopupView", "dialog"}) {
            Field f = BrowserDialog.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        BrowserDialog.browserPageHashMap.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app and taps Home's search button; returns the browser popup's views. */
    private View openBrowser() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.search).performClick();
        idle();
        // The browser is the most recently shown dialog, and its decor view is the root that every
        // later findViewById searches.
        browser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(browser.findViewById(R.id.flContent));
        return browser;
    }

    /** The WebView of the window now shown (the topmost visible page). */
    private WebView page() {
        FrameLayout content = browser.findViewById(R.id.flContent);
        // Children later in the FrameLayout are drawn on top, so scanning from the end and taking
        // the first visible child gives the shown window; each child wraps its WebView at index 0.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                return (WebView) ((ViewGroup) child).getChildAt(0);
            }
        }
        throw new AssertionError("no page shown");
    }

    private void type(String text) {
        // Tapping the title bar is what reveals the input row, so the text must be set only after
        // this click.
        browser.findViewById(R.id.tvTitle).performClick();
        ((EditText) browser.findViewById(R.id.editText)).setText(text);
    }

    private static WebResourceRequest request(String url) {
        // A fixed main-frame GET with a user gesture and no headers, which is enough for the
        // client's overrides to treat it as a normal page navigation.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** What a WebView reports while a page loads: start, title, finish. */
    private static void pageLoads(WebView view, String url) {
        view.loadUrl(url);
        // The shadow WebView does not run a page, so the start, title and finish callbacks are fed
        // in that order to trigger the code that records titles and history.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "BH page");
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        idle();
    }

    @Test
    public void addressBarOpensAPageOrASearchAndIgnoresAnEmptyBar() {
        openBrowser();
        String url = base + "page.html";
        type(url);
        // A text that is already a URL is loaded unchanged, and opening it hides the input row.
        browser.findViewById(R.id.llOpenUrl).performClick();
        assertEquals(url, shadowOf(page()).getLastLoadedUrl());
        assertEquals(View.GONE, browser.findViewById(R.id.llInput).getVisibility());

        type("磁力 下载");
        EditText edit = browser.findViewById(R.id.editText);
        // Enter on a non-URL text searches it; the expected URL is the typed words percent-encoded
        // as UTF-8 with the space turned into '+'.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://www.baidu.com/s?wd=%E7%A3%81%E5%8A%9B+%E4%B8%8B%E8%BD%BD",
                shadowOf(page()).getLastLoadedUrl());

        type("");
        // With an empty bar, the open button, the search button and Enter are all tried; none of
        // them may load anything.
        browser.findViewById(R.id.llOpenUrl).performClick();
        browser.findViewById(R.id.llSearch).performClick();
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.llInput).getVisibility());
        // The page still shows the earlier search, which proves the empty input was rejected
        // rather than loaded.
        assertTrue(shadowOf(page()).getLastLoadedUrl().startsWith("https://www.baidu.com/"));
        browser.findViewById(R.id.tvCancel).performClick();
        assertEquals(View.GONE, browser.findViewById(R.id.llInput).getVisibility());
    }

    @Test
    public void floatingButtonOpensTheBrowserUnlessSwitchedOff() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The floating button sits in the main screen's content view and opens the same browser
        // dialog as the search button.
        floatOn(main).performClick();
        idle();
        assertNotNull(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.flContent));

        // it follows the app's screens but those of its skip list, and opens the browser over them
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        floatOn(settings).performClick();
        idle();
        // The dialog's views take their context from the screen the button was tapped on, so the
        // browser opens over the settings screen and not over MainActivity.
        assertSame(settings, ShadowDialog.getLatestDialog().findViewById(R.id.flContent).getContext());
        assertNotNull(floatOn(Robolectric.buildActivity(MagnetParseHistoryActivity.class).setup().get()));
        // AppInfoActivity is on the skip list, so its content view gets no button and floatOn
        // returns null.
        assertNull(floatOn(Robolectric.buildActivity(AppInfoActivity.class).setup().get()));

        SettingUtils.putBooleanSetting("isShowBrowserFloatButton", false);
        // The button already on the main screen is dismissed by hand, because the setting is only
        // expected to apply to screens created after it changes.
        EasyFloatHelp.INSTANCE.dismiss(main);
        try {
            MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertNull(floatOn(other));
        } finally {
            SettingUtils.putBooleanSetting("isShowBrowserFloatButton", true);
        }
    }

    private static View floatOn(Activity screen) {
        // The floating button is recognised only by its tag string, looked up under the activity's
        // content view; null means the screen has none.
        return ((ViewGroup) screen.findViewById(android.R.id.content)).findViewWithTag("com.zj.easyfloat.EasyFloat");
    }

    @Test
    public void browserActivityOpenUrlShowsThePage() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String url = base + "agreement.html";
        BrowserActivity.openUrl(main, url);
        // openUrl only starts an Intent; the BrowserActivity is built from that recorded Intent so
        // it sees the extras that openUrl put on it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView view = (WebView) ((ViewGroup) activity.findViewById(R.id.browserContent)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        // HTML text goes through openData and is loaded with loadDataWithBaseURL rather than as a
        // URL, so the check reads the recorded data.
        BrowserActivity.openData(main, "<p>notice</p>");
        activity = Robolectric.buildActivity(BrowserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        view = (WebView) ((ViewGroup) activity.findViewById(R.id.browserContent)).getChildAt(0);
        assertEquals("<p>notice</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
    }

    private RecyclerView windowList() {
        // Tapping the list icon opens the window list as a new dialog, which becomes the latest
        // one.
        browser.findViewById(R.id.ivList).performClick();
        idle();
        RecyclerView list = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.recyclerView);
        // A RecyclerView binds no view holders until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition would return null; 720 by 1280 is simply a size large
        // enough for every card.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    @Test
    public void twoWindowsAreOpenedSwitchedAndClosed() {
        openBrowser();
        WebView first = page();
        String url = base + "first.html";
        pageLoads(first, url);

        // The add button on the card at adapter position 1 opens a new window, which then becomes
        // the visible page.
        windowList().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.windowAdd).performClick();
        idle();
        WebView second = page();
        assertTrue(second != first);
        // The new window loads whatever BrowserDialog.currentUrl holds at that moment.
        assertEquals(BrowserDialog.currentUrl, shadowOf(second).getLastLoadedUrl());
        assertEquals("2", ((TextView) browser.findViewById(R.id.tvWebPageCount)).getText().toString());
        // One saved row per open window: the first plus the one just added gives 2, and the
        // counter on the bar shows the same number.
        assertEquals(2, BaseApp.getDaoSession().getBrowserMultiWindowDao().count());

        // newest first: the first window is the second card
        windowList().findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertTrue(page() == first);
        // Switching windows hides the other window's container instead of removing it, so the
        // second WebView is kept.
        assertEquals(View.GONE, ((View) second.getParent()).getVisibility());

        // Position 0 is the newest window, the second one; closing it drops the row, the counter
        // and its container, leaving the first window shown.
        windowList().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.windowClose).performClick();
        idle();
        assertEquals(1, BaseApp.getDaoSession().getBrowserMultiWindowDao().count());
        assertEquals("1", ((TextView) browser.findViewById(R.id.tvWebPageCount)).getText().toString());
        assertEquals(1, ((ViewGroup) browser.findViewById(R.id.flContent)).getChildCount());
        assertTrue(page() == first);
        // The remaining row keeps the URL the first window loaded through pageLoads.
        assertEquals(url, BaseApp.getDaoSession().getBrowserMultiWindowDao().loadAll().get(0).getUrl());
    }

    @Test
    public void barButtonsShowTheirOwnArtNotTheDownloadActions() {
        openBrowser();
        Set<Drawable.ConstantState> arts = new HashSet<>();
        // The seven icons on the bar below the page.
        for (int id : new int[]{R.id.ivHide, R.id.ivSc, R.id.ivBack, R.id.ivFront, R.id.ivList, R.id.ivRefresh, R.id.ivMore}) {
            arts.add(((ImageView) browser.findViewById(id)).getDrawable().getConstantState());
        }
        // Six drawables used for download actions.
        for (int art : new int[]{R.drawable.back_white, R.drawable.ic_start_download2, R.drawable.ic_pause_download2,
                R.drawable.ic_ck, R.drawable.ic_force_finish, R.drawable.ic_open_file}) {
            arts.add(main.getDrawable(art).getConstantState());
        }
        // A set of constant states counts distinct artwork: 7 bar icons plus 6 action icons give
        // 13 only if all seven bar icons differ from each other and from every action icon.
        assertEquals(13, arts.size());
    }

    /** Opens 更多 > 历史/收藏 on the given tab and taps its newest row. */
    private void reopenFrom(int tab) {
        browser.findViewById(R.id.ivMore).performClick();
        idle();
        // The more menu is a dialog, and its history/favourites row opens another dialog, so each
        // step reads the latest dialog again.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.moreHistoryFavorite).performClick();
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(tab).performClick();
        RecyclerView list = dialog.findViewById(R.id.historyList);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Position 0 is the newest row, which is the page this test saved most recently.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
    }

    @Test
    public void favouriteAndHistoryRowsAreSavedAndReopenTheirPage() {
        openBrowser();
        // nanoTime makes the URL unique, so the queries below match only rows written by this run.
        String url = base + "fav-" + System.nanoTime() + ".html";
        pageLoads(page(), url);
        // A finished load with a title is what writes the history row.
        assertFalse(BaseApp.getDaoSession().getBrowserHistoryDao().queryBuilder()
                .where(BrowserHistoryDao.Properties.Url.eq(url)).list().isEmpty());
        browser.findViewById(R.id.ivSc).performClick();
        assertEquals("已添加收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(1, BaseApp.getDaoSession().getBrowserFavoriteDao().queryBuilder()
                .where(BrowserFavoriteDao.Properties.Url.eq(url)).count());

        // Moving to another page first means the reopen below has to load the saved URL again for
        // the assertion to pass.
        page().loadUrl(base + "elsewhere.html");
        reopenFrom(R.id.tabFavorite);
        assertEquals(url, shadowOf(page()).getLastLoadedUrl());
        page().loadUrl(base + "elsewhere.html");
        reopenFrom(R.id.tabHistory);
        assertEquals(url, shadowOf(page()).getLastLoadedUrl());

        // Tapping the favourite button on a page that is already a favourite removes it, so the
        // count for this URL goes back to 0.
        browser.findViewById(R.id.ivSc).performClick();
        assertEquals(0, BaseApp.getDaoSession().getBrowserFavoriteDao().queryBuilder()
                .where(BrowserFavoriteDao.Properties.Url.eq(url)).count());
    }

    @Test
    public void incognitoWritesNoHistory() {
        openBrowser();
        browser.findViewById(R.id.ivMore).performClick();
        idle();
        // The incognito row switches on the 无痕浏览 setting, which the finally block turns off again
        // so other tests are not affected.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.moreIncognitoRow).performClick();
        try {
            String url = base + "secret-" + System.nanoTime() + ".html";
            pageLoads(page(), url);
            // The load still runs the page callbacks, but with incognito on they must not write a
            // history row for this URL.
            assertEquals(0, BaseApp.getDaoSession().getBrowserHistoryDao().queryBuilder()
                    .where(BrowserHistoryDao.Properties.Url.eq(url)).count());
        } finally {
            SettingUtils.putBooleanSetting("无痕浏览", false);
        }
    }

    @Test
    public void magnetLinkInAPageBecomesATask() throws Exception {
        // This setting is switched on for the test and switched off again at its end.
        SettingUtils.putBooleanSetting("app_use_is_agree", true);
        openBrowser();
        WebView view = page();
        // The magnet's hash is the SHA-1 of the bencoded info dictionary, the same value the
        // torrent fetched from the cache produces, so the engine accepts that torrent for this
        // magnet.
        String magnet = "magnet:?xt=urn:btih:" + hex(MessageDigest.getInstance("SHA-1").digest(bencodedInfo()));
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Returning true means the WebView does not navigate to the magnet link; the app opens its
        // add-task dialog with the link filled in.
        assertTrue(client.shouldOverrideUrlLoading(view, request(magnet)));
        idle();
        Dialog addTask = ShadowDialog.getLatestDialog();
        EditText link = addTask.getWindow().getDecorView().findViewById(R.id.editText);
        assertEquals(magnet, link.getText().toString());
        addTask.getWindow().getDecorView().findViewById(R.id.btn).performClick();

        Intent next = null;
        // The torrent is fetched off the main thread, so the loop waits up to 8 seconds, sleeping
        // 50 ms and then running 200 ms of main-looper time per turn, until MainActivity records
        // the next activity it started.
        for (long end = System.currentTimeMillis() + 8000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("the torrent of the magnet was not fetched", next);
        assertEquals(MagnetParseListActivity.class.getName(), next.getComponent().getClassName());
        MagnetParseListActivity list = Robolectric.buildActivity(MagnetParseListActivity.class, next).setup().get();
        list.findViewById(R.id.btnStartDownload).performClick();
        // The task is named after the "name" entry in the torrent's info dictionary, bh-clip.mp4.
        assertEquals(1, BaseApp.getDaoSession().getDownloadTaskDao().queryBuilder()
                .where(DownloadTaskDao.Properties.FileName.eq("bh-clip.mp4")).count());
        SettingUtils.putBooleanSetting("app_use_is_agree", false);
    }

    @Test
    public void adBlockerEmptiesRequestsToItsHostsAndTheirSubdomainsOnly() {
        openBrowser();
        WebView view = page();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A request to a subdomain of a listed host is answered with a non-null, empty response.
        assertNotNull(client.shouldInterceptRequest(view, request("http://s.pc.qq.com/ad.js")));
        // The String overload of shouldInterceptRequest is checked as well, against the second
        // listed host.
        assertNotNull(client.shouldInterceptRequest(view, "https://img.dd-static.jd.com/x.png"));
        // The parent domain of a listed subdomain host is not blocked, so matching goes from a
        // listed host down to its subdomains only.
        assertNull(client.shouldInterceptRequest(view, request("http://pc.qq.com/ad.js")));
        assertNull(client.shouldInterceptRequest(view, request(base + "page.html")));
        // Text that does not parse as a URL is not treated as an ad.
        assertFalse(AdBlocker.isAd("not a url"));
    }

    @Test
    public void theLinkParserTimesEachParseFromItsOwnStartAndKeepsQueuedScriptCalls() {
        ParseWebViewKt parser = new ParseWebViewKt(RuntimeEnvironment.getApplication());
        List<String> errors = new ArrayList<>();
        parser.setOnError(error -> {
            errors.add(error);
            return Unit.INSTANCE;
        });
        // With no parse started, even 30 seconds of main-looper time produce no time-out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue("no parse, no time-out", errors.isEmpty());
        for (int parse = 1; parse <= 2; parse++) {
            parser.parseLink("https://lanzous.example/f" + parse);
            // Each parse times out between 19 and 21 seconds after its own start. For the second
            // parse, the error from the first is already counted (size 1) at 19 seconds, and the
            // second error arrives by 21 seconds, which proves the timer restarted rather than
            // running from the first parse.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
            assertEquals(parse - 1, errors.size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(Collections.nCopies(parse, "time out"), errors);
        }

        // a result stops the time-out only: a script call queued before it still runs
        parser.parseLink("https://lanzous.example/f3");
        // The argument holds one backslash; the evaluated script escapes it to two inside a quoted
        // string.
        parser.callJavaScriptFunction("done", "a\\b");
        // A result posted after the queued script call cancels the time-out: after 30 more seconds
        // the error count is still 2.
        parser.success("https://dl.example/f3.apk");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("done(\"a\\\\b\");", shadowOf(parser).getLastEvaluatedJavascript());
        assertEquals(2, errors.size());
    }

    private static byte[] bencodedInfo() {
        // Bencoded info for one 4-byte file: an 11-character name, 16384-byte pieces and a single
        // 20-byte piece hash.
        return "d6:lengthi4e4:name11:bh-clip.mp412:piece lengthi16384e6:pieces20:aaaaaaaaaaaaaaaaaaaae"
                .getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Lower-case hex, two digits per byte, as the magnet's btih field is written here; a
            // 20-byte SHA-1 gives 40 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
