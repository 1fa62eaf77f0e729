/*
 * Drives MainActivity's download lists end to end under Robolectric. Each test adds a task against
 * a local HTTP server, then reads rows, opens a row's sheet or the multi-select bar, and checks
 * the task store and the saved file. The nested server can hold every answer after its first
 * 20,000 bytes until its one-shot gate opens, which lets a test catch a task mid-download and
 * force a resumed request. Because the engine works on its own threads, helpers idle the main
 * looper after each click and poll with waitFor. Every file name carries the jobs tag plus a
 * nanosecond stamp, so cleanUp can remove all tasks the tests made with one LIKE match.
 */
package com.garrodex.wkDownloader;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flash.download.XLHelper;
import com.garrodex.magertdownload.app.BaseApp;
import com.garrodex.magertdownload.dao.DownloadTaskDao;
import com.garrodex.magertdownload.entity.DownloadTask;
import com.garrodex.magertdownload.service.DownloadTaskManager;
import com.garrodex.wkDownloader.adapter.DownloadAdapter;
import com.garrodex.wkDownloader.config.AppConfig;
import com.garrodex.wkDownloader.vip.activity.LoginActivity;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.*;
import java.util.function.Supplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The download lists and a row's sheet, from MainActivity's tabs, over files served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /** Serves files (Range aware, not under /norange/); while the gate is shut an answer stops after CHUNK bytes. */
    static final class Served {
        /**
         * Size of the first part of each answer. With a 100,000-byte file the client gets bytes
         * 0..19,999 and then stalls until the gate opens.
         */
        static final int CHUNK = 20_000;
        /**
         * Keyed by request path, e.g. "/f/jobs123.bin". The test thread writes it and server
         * threads read it, hence the concurrent map.
         */
        final Map<String, byte[]> files = new ConcurrentHashMap<>();
        /**
         * Each served request is logged as its path, a space and its raw Range header (or "null"),
         * so tests can look for a resumed request such as "/f/x.bin bytes=20000-".
         */
        final List<String> ranges = new CopyOnWriteArrayList<>();
        /**
         * One-shot: once counted down it stays open, so every later answer, including ones already
         * waiting, runs to the end without pausing.
         */
        final CountDownLatch gate = new CountDownLatch(1);
        /**
         * A cached pool lets several gated answers wait at once while new requests still get a
         * thread.
         */
        final ExecutorService pool = Executors.newCachedThreadPool();
        final HttpServer server;
        final String base;

        Served() throws IOException {
            // Port 0 lets the system pick a free port, and base is then built from the port
            // actually bound.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", this::handle);
            server.setExecutor(pool);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }

        /**
         * Registers the bytes under the path and returns the full URL the downloader should fetch.
         */
        String put(String path, byte[] data) {
            files.put(path, data);
            return base + path;
        }

        private void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath();
            String range = ex.getRequestHeaders().getFirst("Range");
            byte[] b = files.get(path);
            // Unknown paths get a 404 with no body and are not logged in ranges.
            if (b == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            ranges.add(path + " " + range);
            // Takes the first number before a dash from the Range header, so "bytes=20000-" gives
            // 20000. Requests without Range, and paths under /norange/, start at 0 and always get
            // the whole file with status 200.
            int from = range == null || path.startsWith("/norange/") ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
            // Content-Range is sent only for a partial answer, so a Range of bytes=0- still gets a
            // plain 200.
            if (from > 0) {
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
            }
            // Declares the exact remaining length, e.g. 100,000 - 20,000 = 80,000 for a resume
            // from 20000.
            ex.sendResponseHeaders(from > 0 ? 206 : 200, b.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                // For a resume from 20000 of a 100,000-byte file this is 40,000, so the resumed
                // answer also stalls after another CHUNK while the gate is shut.
                int mid = Math.min(b.length, from + CHUNK);
                out.write(b, from, mid - from);
                out.flush();
                // Waits at most 10 s and then sends the rest even if the gate is still shut; the
                // result of await is not checked.
                gate.await(10, TimeUnit.SECONDS);
                out.write(b, mid, b.length - mid);
            } catch (InterruptedException | IOException ignored) {
            }
        }

        /**
         * Opens the gate first so handlers blocked in await can finish, then stops the server at
         * once and interrupts the pool's threads.
         */
        void stop() {
            gate.countDown();
            server.stop(0);
            pool.shutdownNow();
        }
    }

    static final String TAG = "jobs";
    /**
     * Every task in these tests saves into this folder, so saved files are checked as new
     * File(DIR, name).
     */
    static final String DIR = AppConfig.THUNDER_DOWNLOAD_SAVE_PATH;
    Served served;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() throws IOException {
        served = new Served();
        // Pauses any tasks already in the store before the activity starts, so only the tasks a
        // test adds are running.
        DownloadTaskManager.pauseAllTask();
        // setup() takes the activity through create, start and resume, so its tabs and fragments
        // exist.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Stopping the server first releases any answers still held by the gate.
        served.stop();
        // MeFragment posts a requireActivity() 500 ms after its view is made
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        controller.pause().stop().destroy();
        cleanUp();
    }

    static void cleanUp() {
        // Matches every task whose file name contains the tag anywhere, which covers plain names
        // and torrent paths such as jobs123/b.bin alike.
        DownloadTaskManager.deleteTasks(BaseApp.getDaoSession().getDownloadTaskDao().queryBuilder()
                .where(DownloadTaskDao.Properties.FileName.like("%" + TAG + "%")).list(), true);
        idle();
    }

    static String name(String ext) {
        // The nanosecond stamp keeps names apart between tests and within one test, e.g.
        // jobs48213377.bin.
        return TAG + System.nanoTime() + ext;
    }

    static byte[] data(int size, int seed) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            // Mixes the index, the seed and i>>8 so that files of the same size differ. For seed
            // 1, i = 0, 1, 2 give 1, 32, 63, and i = 256 gives 7936 + 1 + 1 = 7938, which casts to
            // byte 2.
            b[i] = (byte) (i * 31 + seed + (i >> 8));
        }
        return b;
    }

    static void write(File f, byte[] b) throws IOException {
        // Creates any missing parent folders so the write works even when DIR does not exist yet.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b);
        }
    }

    static void idle() {
        // Moves the main looper clock forward by 100 ms and runs whatever falls due, so delayed UI
        // posts also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Polls, idling the main looper, until the supplier gives non-null and not false; at most 8 s. */
    static <T> T waitFor(String what, Supplier<T> s) {
        return waitFor(what, 8000, s);
    }

    /**
     * Each round idles first and then asks the supplier. The first value that is neither null nor
     * Boolean.FALSE ends the wait, so both a View and true work. After ms milliseconds it fails
     * with the given description.
     */
    static <T> T waitFor(String what, long ms, Supplier<T> s) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            idle();
            T v = s.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Looks up the task by exact file name and gives null once it is gone, which is how the tests
     * check deletion.
     */
    static DownloadTask task(String fileName) {
        List<DownloadTask> l = BaseApp.getDaoSession().getDownloadTaskDao().queryBuilder()
                .where(DownloadTaskDao.Properties.FileName.eq(fileName)).list();
        return l.isEmpty() ? null : l.get(0);
    }

    /**
     * Needs the task to exist. The tests read 0 after a pause, 1 after a resume and 2 once
     * finished.
     */
    static int status(String fileName) {
        return task(fileName).getStatus();
    }

    /** A shown view with exactly this text, depth-first. */
    static View find(View v, String text) {
        // A hidden view hides its whole subtree, so text inside a gone or invisible container
        // never matches.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence, including styled text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Clicks the view showing the text, or its nearest clickable parent. */
    static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        // Climbs to the first ancestor with a click listener, because a row often takes the click
        // on a parent rather than on the label.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    static View dialog() {
        // Takes the most recently shown dialog, so the sheet or confirmation must have been opened
        // by the step just before.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    /**
     * Tab indexes are fixed: the tests select tab 2 before reading the list tagged 下载中, and tab 3
     * before the one tagged 已完成.
     */
    void tab(int i) {
        ((TabLayout) activity.findViewById(R.id.mainTabs)).getTabAt(i).select();
        idle();
    }

    RecyclerView list(String tag) {
        // The fragment with this tag must already have a view, which is why tests select its tab
        // first.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).requireView().findViewById(R.id.recyclerView);
    }

    /** The row of the shown list that names the file, or null. */
    View row(String tag, String fileName) {
        RecyclerView rv = list(tag);
        // Scans only rows currently attached to the RecyclerView, so a row scrolled out of view
        // counts as absent.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (find(rv.getChildAt(i), fileName) != null) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the sheet of the row and clicks one of its actions. */
    void sheet(String tag, String fileName, String action) {
        // Clicking the row opens its action sheet as the newest dialog, and click then searches
        // that dialog for the action label.
        row(tag, fileName).performClick();
        idle();
        click(dialog(), action);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static long addAsHome(String url) {
        // Adds the URL with a file name taken from it by XLHelper. The tests treat a return of -1
        // as failure.
        return DownloadTaskManager.addXlOtherTask(url, AppConfig.THUNDER_DOWNLOAD_SAVE_PATH, XLHelper.getFileName(url));
    }

    @Test
    public void httpLinkShowsLiveProgressThenMovesToFinishedWithTheSameBytes() throws IOException {
        // Opens the downloading list before adding the task, so its fragment is live when the row
        // appears.
        tab(2);
        String n = name(".bin");
        byte[] bytes = data(100_000, 1);
        assertNotEquals(-1L, addAsHome(served.put("/f/" + n, bytes)));
        // Progress strictly between 0 and 100 means the first part has arrived and the gate is
        // holding back the rest.
        View row = waitFor("progress", () -> {
            View r = row("下载中", n);
            int p = r == null ? 0 : ((ProgressBar) r.findViewById(R.id.item_download_progress)).getProgress();
            return p > 0 && p < 100 ? r : null;
        });
        // 20,000 of the 100,000 bytes are in, so the size label begins with 20.
        assertTrue(text(row, R.id.item_download_size).startsWith("20"));
        assertEquals("下载中", text(row, R.id.item_download_state));
        // Opening the gate lets the stalled answer send its remaining 80,000 bytes.
        served.gate.countDown();
        tab(3);
        assertEquals("已完成", text(waitFor("finished row", () -> row("已完成", n)), R.id.item_download_state));
        // The finished task must also have left the downloading adapter's data, not just its rows
        // on screen.
        for (DownloadTask t : ((DownloadAdapter) list("下载中").getAdapter()).getList()) {
            assertNotEquals(n, t.getFileName());
        }
        // Checks the saved file byte for byte against what was served.
        assertArrayEquals(bytes, Files.readAllBytes(new File(DIR, n).toPath()));
    }

    @Test
    public void sheetPausesResumesCopiesTheLinkAndDeletesWithTheFile() {
        tab(2);
        String n = name(".bin");
        String url = served.put("/f/" + n, data(100_000, 2));
        addAsHome(url);
        File file = new File(DIR, n);
        // The file holds exactly CHUNK bytes while the gate is shut, so the pause lands
        // mid-download.
        waitFor("first bytes", () -> file.length() == Served.CHUNK && row("下载中", n) != null);

        sheet("下载中", n, "暂停下载");
        // Status is read right after the click, so the sheet action must update the store before
        // returning.
        assertEquals(0, status(n));
        waitFor("paused row", () -> "已暂停".equals(text(row("下载中", n), R.id.item_download_state)));
        sheet("下载中", n, "继续下载");
        assertEquals(1, status(n));
        // A Range of bytes=20000- proves the resumed download continued from the partial file
        // instead of starting over.
        waitFor("range request", () -> served.ranges.contains("/f/" + n + " bytes=" + Served.CHUNK + "-"));

        sheet("下载中", n, "复制链接");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The sheet copies the exact URL the task was added with.
        assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());

        sheet("下载中", n, "删除文件");
        // This confirmation choice removes both the record and the partial file.
        click(dialog(), "删除下载记录及文件");
        assertNull(task(n));
        assertFalse(file.exists());
        // The row disappears only after the list refreshes, hence the wait.
        waitFor("row gone", () -> row("下载中", n) == null);
    }

    @Test
    public void sheetAsksForLoginForcesFinishAndTheFinishedSheetPlaysTheVideo() {
        tab(2);
        String n = name(".mp4");
        addAsHome(served.put("/f/" + n, data(60_000, 3)));
        waitFor("row", () -> row("下载中", n));
        // This sheet action shows the login hint instead of playing, and confirming the hint
        // starts LoginActivity.
        sheet("下载中", n, "边下边播");
        assertNotNull(find(dialog(), AppConfig.loginHint));
        click(dialog(), "确定");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        sheet("下载中", n, "强行完成");
        click(dialog(), "确定");
        // After confirming, the task is marked finished (status 2) even though the shut gate still
        // holds most of its 60,000 bytes.
        assertEquals(2, status(n));

        tab(3);
        // The finished row's state reads 强行完成 rather than the usual finished label.
        assertEquals("强行完成", text(waitFor("finished row", () -> row("已完成", n)), R.id.item_download_state));
        sheet("已完成", n, "播放视频");
        // Playing passes the saved file's path as the path extra.
        String path = shadowOf(activity).getNextStartedActivity().getStringExtra("path");
        assertEquals(new File(DIR, n), new File(path));
    }

    @Test
    public void torrentWithAWebSeedDownloadsOnlyTheChosenFile() throws IOException {
        String root = name("");
        byte[] b = data(30_000, 4);
        served.put("/seed/" + root + "/b.bin", b);
        // The gate is opened up front so the web seed answers in one go.
        served.gate.countDown();
        // A two-file info dictionary: a 5-byte a.txt and a b.bin with the served length.
        String info = DownloadEngineTest.info(root, "a.txt", 5, "b.bin", b.length);
        File torrent = new File(DIR, root + ".torrent");
        // The seed URL is the /seed/ prefix, and b.bin was put at /seed/<root>/b.bin to match it.
        write(torrent, DownloadEngineTest.torrent(info, served.base + "/seed/"));
        assertNotEquals(-1L, DownloadTaskManager.addXlTask(torrent.getPath(), 1, "", ""));
        String fileName = root + "/b.bin";
        // Files from a torrent are named root/b.bin, so the task is looked up by that relative
        // name.
        waitFor("finished", () -> status(fileName) == 2);
        assertArrayEquals(b, Files.readAllBytes(new File(DIR, fileName).toPath()));
        // The file that was not chosen, a.txt, must never be written.
        assertFalse(new File(DIR, root + "/a.txt").exists());
        // The task's magnet field holds the SHA-1 of the info dictionary in hex.
        assertEquals(DownloadEngineTest.sha1Hex(info), task(fileName).getMagnet());
    }

    @Test
    public void multiSelectPausesAndDeletesAndBackLeavesSelection() {
        tab(2);
        String a = name(".bin");
        String b = name(".bin");
        addAsHome(served.put("/f/" + a, data(50_000, 5)));
        addAsHome(served.put("/f/" + b, data(50_000, 6)));
        waitFor("rows", () -> row("下载中", a) != null && row("下载中", b) != null);
        View content = activity.findViewById(android.R.id.content);

        // A long press enters selection with this row picked, which shows the action bar with 暂停.
        row("下载中", a).performLongClick();
        idle();
        assertNotNull(find(content, "暂停"));
        // While selecting, Back is consumed (returns true) and only leaves selection; the activity
        // must not finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertNull(find(content, "暂停"));
        assertFalse(activity.isFinishing());

        row("下载中", a).performLongClick();
        idle();
        // In selection mode a plain click adds the row to the selection instead of opening its
        // sheet.
        row("下载中", b).performClick();
        idle();
        click(content, "暂停");
        assertEquals(0, status(a));
        assertEquals(0, status(b));
        // Running an action leaves selection.
        assertNull(find(content, "暂停"));

        row("下载中", a).performLongClick();
        idle();
        click(content, "删除");
        // Deletes the record only: task a is gone but its partial file stays, and task b is
        // untouched.
        click(dialog(), "删除下载记录");
        assertNull(task(a));
        assertNotNull(task(b));
        assertTrue(new File(DIR, a).exists());
    }
}
