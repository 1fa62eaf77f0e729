/*
 * Starts MainActivity under Robolectric and feeds it through the home tab's link field, its
 * buttons and VIEW intents. Each test then checks toasts, parse history, the task store, started
 * activities and downloaded files. One local HTTP server answers every path by its last segment
 * from the served map, so the same bytes can act as a download, a cached torrent under /cache/ or
 * a web seed file; the torrent cache system property points lookups at it. Torrents are built here
 * as bencoded text, and their hash is the SHA-1 of that exact info text. tearDown deletes the
 * tasks of every URL or hash recorded in urls.
 */
package com.garrodex.wkDownloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.garrodex.magertdownload.app.BaseApp;
import com.garrodex.magertdownload.app.BaseAppConfig;
import com.garrodex.magertdownload.dao.DownloadTaskDao;
import com.garrodex.magertdownload.dao.MagnetParseHistoryDao;
import com.garrodex.magertdownload.entity.DownloadTask;
import com.garrodex.magertdownload.entity.MagnetParseHistory;
import com.garrodex.magertdownload.service.DownloadTaskManager;
import com.garrodex.wkDownloader.activity.MagnetParseListActivity;
import com.garrodex.wkDownloader.dialog.NewAppUseAgreementPopup;
import com.garrodex.wkDownloader.utils.SettingUtils;
import com.thl.filechooser.FileChooserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 4: the Home tab's jobs from MainActivity, through to a task or the torrent file list.
 * A 127.0.0.1 server plays the download site, the engine's torrent cache (/cache/) and a web seed.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private HttpServer server;
    private String base;
    /**
     * Counts /cache/ hits that found a torrent. The magnet test expects exactly one, which proves
     * the second parse reuses the saved file.
     */
    private final AtomicInteger torrentFetches = new AtomicInteger();
    /**
     * Keyed by bare file name, not by path: "/files/x.bin", "/cache/x.bin" and "/seed/y/x.bin" all
     * return the same entry.
     */
    private final Map<String, byte[]> served = new HashMap<>();
    /**
     * Every URL or hash whose tasks tearDown must delete.
     */
    private final List<String> urls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Only the text after the last slash is looked up, e.g. "/cache/ABC.torrent" gives
            // "ABC.torrent".
            byte[] body = served.get(path.substring(path.lastIndexOf('/') + 1));
            if (path.startsWith("/cache/") && body != null) {
                torrentFetches.incrementAndGet();
            }
            // Unknown names get a 404, where -1 tells the server there is no body.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body == null ? new byte[0] : body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Set before any activity starts, so torrent lookups go to this server's /cache/ path.
        System.setProperty("cyvolio.torrent.cache", base + "/cache/");
        // Most tests begin with the agreement accepted; the first test turns it off again.
        SettingUtils.putBooleanSetting("app_use_is_agree", true);
    }

    @After
    public void tearDown() {
        // Cleared so later test classes do not reach this stopped server.
        System.clearProperty("cyvolio.torrent.cache");
        for (String url : urls) {
            // tasksOf matches both the URL column and the magnet column, so the hashes in urls
            // find their tasks too.
            DownloadTaskManager.deleteTasks(tasksOf(url), true);
        }
        server.stop(0);
    }

    @Test
    public void parseIsRefusedUntilTheAgreementIsAccepted() {
        // Overrides setUp's acceptance for this test only.
        SettingUtils.putBooleanSetting("app_use_is_agree", false);
        MainActivity main = start(null);
        String url = link("/files/gate.bin");
        type(main, url);
        click(main, R.id.downloadNow);
        assertTrue(toastShown("请先同意协议"));
        // The refused parse must not create a task.
        assertEquals(0, tasksOf(url).size());
        // 不同意, then keep the refusal in the second popup
        clickInLatestDialog(R.id.disagree);
        clickInLatestDialog(R.id.exit);
        CheckBox box = main.findViewById(R.id.rbAppUseAgreement);
        // After refusing twice, both the checkbox and the stored agreement stay off.
        assertFalse(box.isChecked() || NewAppUseAgreementPopup.isAgree());
        // ticking the box opens the agreement; only 同意 ticks it; unticking withdraws it
        box.performClick();
        // Clicking the box opens the agreement popup without ticking the box.
        assertFalse(box.isChecked());
        clickInLatestDialog(R.id.agree);
        assertTrue(box.isChecked() && NewAppUseAgreementPopup.isAgree());
        box.performClick();
        assertFalse(NewAppUseAgreementPopup.isAgree());
    }

    @Test
    public void httpLinkTypedOnHomeBecomesATaskThatDownloads() throws Exception {
        byte[] content = new byte[4096];
        Arrays.fill(content, (byte) 7);
        served.put("home-file.bin", content);
        String url = link("/files/home-file.bin");
        MainActivity main = start(null);
        type(main, url);
        click(main, R.id.downloadNow);
        assertTrue(toastShown("添加任务成功"));
        // Each accepted link is also recorded once in the parse history.
        assertEquals(1, historyOf(url).size());
        // Status 2 marks a finished task.
        assertTrue("finished", waitFor(() -> tasksOf(url).size() == 1 && tasksOf(url).get(0).getStatus() == 2));
        // The file is saved under the URL's last segment.
        assertArrayEquals(content, Files.readAllBytes(new File(BaseAppConfig.THUNDER_DOWNLOAD_SAVE_PATH, "home-file.bin").toPath()));
        // the same link again is not added twice
        click(main, R.id.downloadNow);
        assertTrue(toastShown("任务已存在"));
        // Still exactly one task after the duplicate attempt.
        assertEquals(1, tasksOf(url).size());
    }

    @Test
    public void linkAddedWhileEverySlotIsBusyWaitsUnderItsFileName() throws Exception {
        // A backlog of 50 and no accept() call: connections to this socket open but never get an
        // answer, so these tasks keep running.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            MainActivity main = start(null);
            for (int i = 1; i <= 3; i++) { // three tasks whose server never answers fill the default slots
                // The busy URLs are recorded so tearDown removes their tasks as well.
                String busy = "http://127.0.0.1:" + silent.getLocalPort() + "/busy" + i + ".bin";
                urls.add(busy);
                type(main, busy);
                click(main, R.id.downloadNow);
            }
            String url = link("/files/queued.bin");
            type(main, url);
            click(main, R.id.downloadNow);
            assertTrue(toastShown("添加任务成功"));
            // Even while it waits for a slot, the history entry already carries the file name from
            // the URL.
            assertEquals("queued.bin", historyOf(url).get(0).getFileName());
            // the same from another app's link
            String shared = link("/files/shared.bin");
            // A second activity started with a VIEW intent takes the same route as a typed link.
            start(new Intent(Intent.ACTION_VIEW, Uri.parse(shared)));
            // History is polled because the entry is not there as soon as the activity starts.
            assertTrue(waitFor(() -> historyOf(shared).size() == 1));
            assertEquals("shared.bin", historyOf(shared).get(0).getFileName());
        }
    }

    @Test
    public void emptyFieldBadLinkAndUnknownMagnetShowTheirMessages() {
        MainActivity main = start(null);
        // An empty field is checked before anything else.
        click(main, R.id.downloadNow);
        assertTrue(toastShown("请输入链接"));
        type(main, "hello world");
        click(main, R.id.downloadNow);
        assertTrue(toastShown("请输入正确链接"));
        // 40 hex characters make a valid hash, but the cache has no torrent for it, so the lookup
        // gets a 404.
        type(main, "magnet:?xt=urn:btih:" + "AB".repeat(20)); // not in the torrent cache
        click(main, R.id.downloadNow);
        assertTrue(waitFor(() -> toastShown("解析失败")));
        // A failed parse must not open the file list.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Reset so the next check cannot be satisfied by the first 解析失败 toast.
        ShadowToast.reset();
        type(main, "magnet:?xt=urn:btih:" + "0189".repeat(8)); // 32 characters, but not base32
        click(main, R.id.downloadNow);
        assertTrue(waitFor(() -> toastShown("解析失败")));
    }

    @Test
    public void magnetOpensItsFileListStartsTheChosenFileAndIsReusedNextTime() throws Exception {
        // A seeded torrent: its files are fetched from /seed/.../a.mp4, which the server answers
        // by name from served.
        String hash = torrent("demo", base + "/seed/");
        // Lowercased hash plus a dn name; history is then looked up by the lowercase form.
        String magnet = "magnet:?xt=urn:btih:" + hash.toLowerCase(Locale.ROOT) + "&dn=demo";
        // tasksOf finds this test's task by the upper-case hash, as the check further down also
        // relies on.
        urls.add(hash);
        MainActivity main = start(null);
        type(main, magnet);
        click(main, R.id.downloadNow);
        // The parse starts MagnetParseListActivity; its intent is then built into a real screen so
        // the file list can be inspected.
        Intent list = waitForStart(main, MagnetParseListActivity.class);
        String torrentPath = list.getStringExtra("torrentPath");
        MagnetParseListActivity screen = Robolectric.buildActivity(MagnetParseListActivity.class, list).setup().get();
        assertEquals("demo", ((TextView) screen.findViewById(R.id.tvTorrentName)).getText().toString());
        RecyclerView rv = screen.findViewById(R.id.rvTorrentFiles);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("a.mp4", text(row(rv, 0), R.id.tvParseFileName));
        assertEquals("b.txt", text(row(rv, 1), R.id.tvParseFileName));
        // a.mp4 holds 5 bytes, and spaces are dropped so both "5B" and "5 B" pass.
        assertEquals("5B", text(row(rv, 0), R.id.tvParseFileSize).replace(" ", ""));
        // 自动勾选视频文件 (on by default) ticks only the video
        assertTrue(((CheckBox) row(rv, 0).findViewById(R.id.cbParseFile)).isChecked());
        assertFalse(((CheckBox) row(rv, 1).findViewById(R.id.cbParseFile)).isChecked());
        List<MagnetParseHistory> history = historyOf(hash.toLowerCase(Locale.ROOT));
        // History keeps the saved torrent path that was handed to the file list.
        assertEquals(torrentPath, history.get(0).getTorrentFilePath());

        screen.findViewById(R.id.btnStartDownload).performClick();
        // Starting the download closes the list screen.
        assertTrue(screen.isFinishing());
        List<DownloadTask> tasks = tasksOf(hash);
        assertEquals(1, tasks.size());
        File got = new File(BaseAppConfig.THUNDER_DOWNLOAD_SAVE_PATH, tasks.get(0).getFileName());
        // Only a.mp4 was ticked, so the single task is that file, polled until its 5 bytes arrive.
        assertTrue(got.getName().equals("a.mp4") && waitFor(() -> got.length() == 5));
        assertEquals("hello", new String(Files.readAllBytes(got.toPath()), StandardCharsets.UTF_8));

        // the same magnet again, wrapped in a thunder link: the saved torrent is reused
        type(main, thunder(magnet));
        click(main, R.id.downloadNow);
        // The same torrentPath and still only one /cache/ fetch show the history entry skipped a
        // second lookup.
        assertEquals(torrentPath, waitForStart(main, MagnetParseListActivity.class).getStringExtra("torrentPath"));
        assertEquals(1, torrentFetches.get());
    }

    @Test
    public void thunderLinksOfHttpAndEd2kBecomeTasks() {
        served.put("thunder.bin", "thunder".getBytes(StandardCharsets.UTF_8));
        String http = link("/files/thunder.bin");
        // An ed2k link made of a file name, a size of 1000 and a 32-character hex hash.
        String ed2k = "ed2k://|file|home-thunder.iso|1000|" + "0123456789ABCDEF".repeat(2) + "|/";
        urls.add(ed2k);
        MainActivity main = start(null);
        click(main, R.id.xunleiDownload); // the 迅雷下载 button's link sheet
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("迅雷下载", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        ((EditText) sheet.findViewById(R.id.edit1)).setText(thunder(http));
        // The sheet's button adds the link typed into the sheet's own field, not the home field.
        sheet.findViewById(R.id.btn).performClick();
        idle();
        // The thunder wrapper is unwrapped to the inner http URL before the task is stored.
        assertEquals(1, tasksOf(http).size());
        type(main, thunder(ed2k));
        click(main, R.id.downloadNow);
        // The task takes its name from the ed2k link's file field.
        assertEquals("home-thunder.iso", tasksOf(ed2k).get(0).getFileName());
    }

    @Test
    public void torrentPickedInTheFileChooserOpensItsFileList() throws Exception {
        // Placed in external storage, where the chooser's list is expected to show it.
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.torrent");
        Files.write(picked.toPath(), torrentBytes("picked", null));
        MainActivity main = start(null);
        row(main.findViewById(R.id.rv), 3).performClick(); // 本地种子扫描
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class,
                waitForStart(main, FileChooserActivity.class)).setup().get();
        View page = chooser.getWindow().getDecorView();
        // The chooser's first ListView holds the file names as its adapter items.
        ListView files = (ListView) find(page, ListView.class, null);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if ("picked.torrent".equals(files.getAdapter().getItem(i))) {
                // performItemClick with a null view is enough to select the entry.
                files.performItemClick(null, i, i);
            }
        }
        // The chooser's 确定 label returns the choice to MainActivity.
        find(page, TextView.class, "确定").performClick();
        Intent list = waitForStart(main, MagnetParseListActivity.class);
        // A picked local torrent is opened in place, with its own path passed as torrentPath.
        assertEquals(picked.getAbsolutePath(), list.getStringExtra("torrentPath"));
        MagnetParseListActivity screen = Robolectric.buildActivity(MagnetParseListActivity.class, list).setup().get();
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rvTorrentFiles)).getAdapter().getItemCount());
    }

    @Test
    public void magnetAndTorrentViewIntentsToMainActivityOpenTheFileList() throws Exception {
        String hash = torrent("shared", null);
        // The hash stays upper-case here, matching the name the torrent is served under.
        MainActivity main = start(new Intent(Intent.ACTION_VIEW, Uri.parse("magnet:?xt=urn:btih:" + hash)));
        File saved = new File(waitForStart(main, MagnetParseListActivity.class).getStringExtra("torrentPath"));
        // The fetched torrent was written to a real file.
        assertTrue(saved.isFile());
        // Reopening that file by file Uri passes the same path along without copying it.
        main = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(saved)));
        assertEquals(saved.getAbsolutePath(), waitForStart(main, MagnetParseListActivity.class).getStringExtra("torrentPath"));
        // These three intents are only resolved against the manifest, never started, and each must
        // reach MainActivity.
        for (Intent view : new Intent[]{new Intent(Intent.ACTION_VIEW, Uri.parse("https://a.example/f.bin")),
                new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/x.torrent")),
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://other.app/7"), "application/x-bittorrent")}) {
            ResolveInfo to = main.getPackageManager().resolveActivity(view, 0);
            assertEquals(view.toString(), MainActivity.class.getName(), to.activityInfo.name);
        }
    }

    @Test
    public void torrentAnotherAppOpensAsContentUriIsCopiedAndItsChosenFileDownloads() throws Exception {
        String hash = torrent("shared2", base + "/seed/");
        urls.add(hash);
        Uri uri = Uri.parse("content://other.app/files/42");
        // Robolectric's content resolver returns the served torrent bytes for this content Uri.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(served.get(hash + ".torrent")));
        MainActivity main = start(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/x-bittorrent"));
        Intent list = waitForStart(main, MagnetParseListActivity.class);
        // A content Uri has no file path to reuse, so the torrent is copied into
        // TORRENT_SAVE_PATH.
        assertEquals(new File(BaseAppConfig.TORRENT_SAVE_PATH), new File(list.getStringExtra("torrentPath")).getParentFile());
        MagnetParseListActivity screen = Robolectric.buildActivity(MagnetParseListActivity.class, list).setup().get();
        screen.findViewById(R.id.btnStartDownload).performClick();
        File got = new File(BaseAppConfig.THUNDER_DOWNLOAD_SAVE_PATH, tasksOf(hash).get(0).getFileName());
        // Polled until the 5 bytes of a.mp4 arrive from the web seed.
        assertTrue(waitFor(() -> got.length() == 5));
        assertEquals("hello", new String(Files.readAllBytes(got.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void bannerShowsItsPlaceholderWhileItsPictureDoesNotLoad() {
        ImageView banner = start(null).findViewById(R.id.bannerImageView);
        idle();
        assertNull(banner.getDrawable()); // the remote picture cannot be had here
        // The background is the placeholder shown while no picture has loaded.
        assertNotNull(banner.getBackground());
    }

    // ---------------------------------------------------------------- helpers

    private static MainActivity start(Intent intent) {
        // setup() runs create, start and resume; a null intent means a plain launch.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private String link(String path) {
        // Recorded for tearDown before it is used.
        urls.add(base + path);
        return base + path;
    }

    private static String thunder(String url) {
        return "thunder://" + Base64.encodeToString(("AA" + url + "ZZ").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Serves a two-file torrent (a.mp4 "hello", b.txt "abc") from the cache; returns its hash. */
    private String torrent(String name, String seed) throws Exception {
        // The hash and the torrent come from the same infoDict, so the torrent really does have
        // this hash.
        String hash = infoHash(name);
        served.put(hash + ".torrent", torrentBytes(name, seed));
        // File bodies are keyed by bare name, so a web seed path such as /seed/<name>/a.mp4
        // resolves to them.
        served.put("a.mp4", "hello".getBytes(StandardCharsets.UTF_8));
        served.put("b.txt", "abc".getBytes(StandardCharsets.UTF_8));
        return hash;
    }

    /**
     * Bencoded info dictionary: a files list (a.mp4 of length 5, b.txt of length 3), the name with
     * its length prefix ("demo" becomes 4:demo), a piece length of 16384 and 20 bytes of pieces.
     * The prefix counts chars, which equals bytes only for ASCII names.
     */
    private static String infoDict(String name) {
        return "d5:filesld6:lengthi5e4:pathl5:a.mp4eed6:lengthi3e4:pathl5:b.txteee4:name" + name.length()
                + ":" + name + "12:piece lengthi16384e6:pieces20:" + "x".repeat(20) + "e";
    }

    /**
     * Upper-case hex of the SHA-1 over the exact bencoded info text: 20 bytes become 40
     * characters.
     */
    private static String infoHash(String name) throws Exception {
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(infoDict(name).getBytes(StandardCharsets.UTF_8))) {
            hash.append(String.format("%02X", b));
        }
        return hash.toString();
    }

    static byte[] torrentBytes(String name, String seed) {
        return ("d4:info" + infoDict(name) + (seed == null ? "" : "8:url-list" + seed.length() + ":" + seed) + "e")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static void type(Activity main, String text) {
        ((EditText) main.findViewById(R.id.edit1)).setText(text);
    }

    /**
     * Runs the main looper's due tasks after the click so its results show up at once.
     */
    private static void click(Activity main, int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /**
     * Fails if the newest dialog has already closed.
     */
    private static void clickInLatestDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * True only when the newest dialog is showing and holds a TextView with exactly this text.
     */
    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), TextView.class, text) != null;
    }

    static void idle() {
        // Runs only the tasks already due, without moving the looper clock, unlike waitFor's 100
        // ms steps.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean waitFor(BooleanSupplier done) {
        // At most 100 rounds, each moving the looper clock 100 ms and sleeping 50 ms of real time.
        // It returns the final check instead of throwing, so callers must assert the result.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as not done.
                return false;
            }
        }
        return done.getAsBoolean();
    }

    static Intent waitForStart(Activity from, Class<?> screen) {
        // A one-element array lets the lambda store the match it finds.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Takes started intents in order and discards those for other screens, so a later call
            // sees only newer starts.
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        assertNotNull(screen.getSimpleName() + " opened", found[0]);
        return found[0];
    }

    static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // Only laid-out rows have a holder, so asking for a row off screen fails here.
        assertNotNull("row " + position + " shown", holder);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static View find(View view, Class<?> type, String text) {
        // When text is given the view is cast to TextView, so callers pair a text with TextView.
        // Null text matches any view of the type, and unlike a visibility-aware search, hidden
        // views are searched too.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean toastShown(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Toasts with a custom view are searched for the text; plain text toasts are caught by
            // showedToast below.
            if (toast.getView() != null && find(toast.getView(), TextView.class, text) != null) {
                return true;
            }
        }
        return ShadowToast.showedToast(text);
    }

    private static List<DownloadTask> tasksOf(String url) {
        // A task matches if either its PikPakUrl or its Magnet column equals the string, so both
        // links and info hashes find their tasks.
        return BaseApp.getDaoSession().getDownloadTaskDao().queryBuilder()
                .whereOr(DownloadTaskDao.Properties.PikPakUrl.eq(url), DownloadTaskDao.Properties.Magnet.eq(url)).list();
    }

    private static List<MagnetParseHistory> historyOf(String url) {
        // Parse history is keyed by the exact string typed or shared, which is why the magnet test
        // looks it up by the lowercase hash.
        return BaseApp.getDaoSession().getMagnetParseHistoryDao().queryBuilder()
                .where(MagnetParseHistoryDao.Properties.Url.eq(url)).list();
    }
}
