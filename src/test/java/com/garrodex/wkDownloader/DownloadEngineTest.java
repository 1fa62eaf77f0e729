/*
 * Exercises the download engine directly through DownloadTaskManager and XlDownloadImpl, with a
 * local server from DownloadJobsTest serving files and recording Range headers. Each test adds
 * tasks and then polls until they reach the statuses that the wait messages give: 1 running, 3
 * waiting, 0 paused, 2 finished, -1 failed. While Served's gate is not counted down, transfers are
 * expected to stop at Served.CHUNK bytes, which lets tests catch a task mid-download. Network type
 * and battery level are faked through Robolectric, and settings are changed through SettingUtils
 * before tasks are added.
 */
package com.garrodex.wkDownloader;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.garrodex.magertdownload.callback.IAddMagnetTaskListener;
import com.garrodex.magertdownload.service.DownloadTaskManager;
import com.garrodex.magertdownload.service.XlDownloadImpl;
import com.garrodex.magertdownload.util.MagnetUtils;
import com.garrodex.wkDownloader.config.AppConfig;
import com.garrodex.wkDownloader.utils.SettingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.garrodex.wkDownloader.DownloadJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The engine's rules under the lists: resume, queue limit, mobile data, torrents and magnets, links. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

    /**
     * A new local server per test; put registers bytes under a path and returns the URL to
     * download them from.
     */
    DownloadJobsTest.Served served;

    @Before
    public void setUp() throws IOException {
        served = new DownloadJobsTest.Served();
        // Pauses tasks left over from earlier tests so they do not take download slots from this
        // test's tasks.
        DownloadTaskManager.pauseAllTask();
    }

    @After
    public void tearDown() {
        System.clearProperty("cyvolio.torrent.cache");
        served.stop();
        cleanUp();
    }

    /** Bencoded info dictionary of a two-file torrent. */
    static String info(String root, String f1, int s1, String f2, int s2) {
        // Builds the multi-file info dictionary, with every string length-prefixed: for f1 "a.txt"
        // of size 5 the first entry reads d6:lengthi5e4:pathl5:a.txtee. It ends with a 16384 piece
        // length and a 20-byte pieces string.
        return "d5:filesld6:lengthi" + s1 + "e4:pathl" + f1.length() + ":" + f1 + "eed6:lengthi" + s2 + "e4:pathl"
                + f2.length() + ":" + f2 + "eee4:name" + root.length() + ":" + root
                + "12:piece lengthi16384e6:pieces20:01234567890123456789e";
    }

    static byte[] torrent(String info, String webSeed) {
        // Adds a url-list web seed next to the info dictionary, so the torrent's files can be
        // fetched over HTTP from the local server.
        return ("d4:info" + info + "8:url-list" + webSeed.length() + ":" + webSeed + "e").getBytes(StandardCharsets.UTF_8);
    }

    static String sha1Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                // Upper-case hex; the engine's torrent hash is compared against this form.
                sb.append(String.format("%02X", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void partFileResumesWithARangeOrIsRewrittenWhenTheServerSendsItAll() throws IOException {
        // Opens the gate so both files are sent in full.
        served.gate.countDown();
        String a = name(".bin");
        String b = name(".bin");
        byte[] da = data(50_000, 7);
        byte[] db = data(50_000, 8);
        // File a already holds the correct first 7000 bytes, so resuming must ask for bytes=7000-
        // and append the rest.
        write(new File(DIR, a), Arrays.copyOf(da, 7000));
        // File b starts with 7000 zero bytes; the /norange/ path is expected to send the whole
        // body, so the engine has to rewrite the file from the start for the contents to match.
        write(new File(DIR, b), new byte[7000]);
        DownloadTaskManager.addXlOtherTask(served.put("/f/" + a, da), DIR, a);
        DownloadTaskManager.addXlOtherTask(served.put("/norange/" + b, db), DIR, b);
        waitFor("both finished", () -> status(a) == 2 && status(b) == 2);
        assertTrue(served.ranges.contains("/f/" + a + " bytes=7000-"));
        assertArrayEquals(da, Files.readAllBytes(new File(DIR, a).toPath()));
        assertArrayEquals(db, Files.readAllBytes(new File(DIR, b).toPath()));
        assertEquals(50_000, task(a).getFileSize());
    }

    @Test
    public void tasksBeyondTheSettingWaitAndStartWhenASlotFrees() {
        // One simultaneous task: the first task runs with status 1 and the second waits with
        // status 3.
        SettingUtils.putIntSetting("同时下载任务数", 1);
        String a = name(".bin");
        String b = name(".bin");
        DownloadTaskManager.addXlOtherTask(served.put("/f/" + a, data(40_000, 9)), DIR, a);
        DownloadTaskManager.addXlOtherTask(served.put("/f/" + b, data(40_000, 10)), DIR, b);
        assertEquals(1, status(a));
        assertEquals(3, status(b));
        DownloadTaskManager.pauseTask(task(a));
        // Pausing a frees the slot, and b starts at once; with the gate closed it stops after
        // exactly CHUNK bytes, which shows it really transferred data.
        waitFor("b downloads", () -> status(b) == 1 && task(b).getHasDownloadSize() == DownloadJobsTest.Served.CHUNK);
        assertEquals(0, status(a));
    }

    @Test
    public void tasksWithoutSpeedGoBackToWaitingSoALinkAddedAfterThemDownloads() throws IOException {
        served.gate.countDown();
        String[] ed2k = {name(".iso"), name(".iso"), name(".iso")};
        for (String e : ed2k) {
            // Three ed2k links that never receive data, added before the HTTP task so they hold
            // the slots first.
            DownloadTaskManager.addXlOtherTask("ed2k://|file|" + e + "|1000|" + "0123456789ABCDEF".repeat(2) + "|/", DIR, e);
        }
        String n = name(".bin");
        byte[] bytes = data(30_000, 13);
        DownloadTaskManager.addXlOtherTask(served.put("/f/" + n, bytes), DIR, n);
        // The HTTP task is asserted to wait behind the three ed2k tasks.
        assertEquals(3, status(n));
        waitFor("started", 20_000, () -> status(n) != 3);
        // It can only start once at least one speedless ed2k task has been sent back to waiting.
        assertTrue(Arrays.stream(ed2k).anyMatch(e -> status(e) == 3));
        waitFor("finished", () -> status(n) == 2);
        assertArrayEquals(bytes, Files.readAllBytes(new File(DIR, n).toPath()));
    }

    @Test
    public void ftpLinkDownloadsTheSameBytes() throws IOException {
        String n = name(".bin");
        byte[] bytes = data(300_000, 14);
        FileEntry file = new FileEntry("/pub/" + n);
        file.setContents(bytes);
        UnixFakeFileSystem fs = new UnixFakeFileSystem();
        fs.add(file);
        FakeFtpServer ftp = new FakeFtpServer();
        ftp.setServerControlPort(0);
        ftp.setFileSystem(fs);
        ftp.addUserAccount(new UserAccount("u", "p", "/"));
        ftp.start();
        try {
            // The user name and password are carried in the ftp URL and match the fake server's
            // account.
            DownloadTaskManager.addXlOtherTask("ftp://u:p@127.0.0.1:" + ftp.getServerControlPort() + "/pub/" + n, DIR, n);
            waitFor("finished", () -> status(n) == 2);
        } finally {
            ftp.stop();
        }
        assertArrayEquals(bytes, Files.readAllBytes(new File(DIR, n).toPath()));
        assertEquals(bytes.length, task(n).getFileSize());
    }

    @Test
    public void mobileDataWithoutLeaveSendsTasksBackToWaitingUntilWifi() {
        SettingUtils.putBooleanSetting("移动网络下载", false);
        network(ConnectivityManager.TYPE_WIFI);
        String a = name(".bin");
        DownloadTaskManager.addXlOtherTask(served.put("/f/" + a, data(40_000, 11)), DIR, a);
        // With the gate closed, the task stops at CHUNK bytes, so it is still running when the
        // network changes.
        waitFor("running", () -> task(a).getHasDownloadSize() == DownloadJobsTest.Served.CHUNK);
        network(ConnectivityManager.TYPE_MOBILE);
        // With mobile-data downloads switched off, moving to mobile data sends the running task
        // back to waiting instead of pausing it.
        waitFor("waiting on mobile data", () -> status(a) == 3);
        served.gate.countDown();
        network(ConnectivityManager.TYPE_WIFI);
        waitFor("finished on wifi", () -> status(a) == 2);
        // On wifi the task resumes from where it stopped, so its Range header starts at CHUNK.
        assertTrue(served.ranges.contains("/f/" + a + " bytes=" + DownloadJobsTest.Served.CHUNK + "-"));
    }

    @Test
    public void lowBatteryWithoutLeavePausesEveryTask() {
        SettingUtils.putBooleanSetting("低电量继续", false);
        // A level of 50 out of 100 lets the task start before the level drops.
        battery(50);
        String a = name(".bin");
        DownloadTaskManager.addXlOtherTask(served.put("/f/" + a, data(40_000, 12)), DIR, a);
        waitFor("running", () -> task(a).getHasDownloadSize() == DownloadJobsTest.Served.CHUNK);
        assertEquals(1, status(a));
        // 10 out of 100 with the low-battery setting off pauses the task, giving status 0 rather
        // than waiting.
        battery(10);
        waitFor("paused at low battery", () -> status(a) == 0);
    }

    static void battery(int level) {
        // A sticky broadcast is also delivered to receivers registered after it is sent, so the
        // engine sees the level whenever it registers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected active network of the given type, which the engine reads through
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void torrentIsReadAndAMagnetGetsItsTorrentFromTheCache() throws IOException {
        // An empty suffix makes a unique name used as the torrent's root folder.
        String root = name("");
        String info = info(root, "a.txt", 5, "b.bin", 9);
        byte[] bytes = torrent(info, served.base + "/seed/");
        String hash = sha1Hex(info);
        File file = new File(DIR, root + ".torrent");
        write(file, bytes);
        // getTorrentHash returns the upper-case SHA-1 of the info dictionary.
        assertEquals(hash, XlDownloadImpl.getTorrentHash(file.getPath()));
        assertEquals(2, XlDownloadImpl.getFileCount(file.getPath()));
        // For a multi-file torrent the base name is the root name in the info dictionary.
        assertEquals(root, XlDownloadImpl.seedMultipleFileBaseFilenames(file.getPath()));

        served.gate.countDown();
        // The cache serves the torrent under its upper-case hash, while the magnet below carries
        // the hash in lower case.
        served.put("/cache/" + hash + ".torrent", bytes);
        System.setProperty("cyvolio.torrent.cache", served.base + "/cache/");
        Map<String, Object> got = new ConcurrentHashMap<>();
        IAddMagnetTaskListener l = new IAddMagnetTaskListener() {
            @Override
            public void succeed(long taskId, String torrentPath) {
                got.put("ok", torrentPath);
            }

            @Override
            public void failed(long taskId, int errorCode) {
                got.put("failed", errorCode);
            }
        };
        String magnet = "magnet:?xt=urn:btih:" + hash.toLowerCase() + "&dn=x";
        String saveAs = MagnetUtils.getRealMagnetHash(magnet) + ".torrent";
        XlDownloadImpl.addMagnetTask(magnet, AppConfig.TORRENT_SAVE_PATH, saveAs, l);
        // The listener is called from the engine, so the results go into a concurrent map that the
        // polling thread reads.
        String saved = (String) waitFor("torrent saved", () -> got.get("ok"));
        assertEquals(new File(AppConfig.TORRENT_SAVE_PATH, saveAs), new File(saved));
        assertArrayEquals(bytes, Files.readAllBytes(new File(saved).toPath()));

        // A well-formed 40-hex-digit hash that the cache does not hold: the listener receives
        // error code 404 rather than succeed.
        XlDownloadImpl.addMagnetTask("magnet:?xt=urn:btih:" + "ab".repeat(20), AppConfig.TORRENT_SAVE_PATH, "x.torrent", l);
        assertEquals(404, waitFor("unknown magnet fails", () -> got.get("failed")));
    }

    @Test
    public void thunderLinkOpenedWithTheAppDownloadsTheLinkItWraps() {
        served.gate.countDown();
        String n = name(".bin");
        String url = served.put("/f/" + n, data(30_000, 12));
        // The thunder link is Base64 of the target URL with "AA" before it and "ZZ" after it; the
        // task's recorded URL must be the inner URL alone.
        String thunder = "thunder://" + Base64.encodeToString(("AA" + url + "ZZ").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(thunder))).setup();
        waitFor("finished", () -> task(n) != null && status(n) == 2);
        assertEquals(url, task(n).getPikPakUrl());
        // Runs main-looper work posted during the download before the activity is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        c.pause().stop().destroy();
    }

    @Test
    public void deadAndUnusableLinksFailWithoutARow() {
        String n = name(".bin");
        // A well-formed HTTP link still gets a task id; it only fails (status -1) when the server
        // reports the file as missing.
        assertNotEquals(-1L, DownloadTaskManager.addXlOtherTask(served.base + "/missing/" + n, DIR, n));
        waitFor("failed", () -> status(n) == -1);
        String m = name(".bin");
        // An unsupported scheme is rejected up front: the call returns -1 and no row is created
        // for the name.
        assertEquals(-1L, DownloadTaskManager.addXlOtherTask("gopher://127.0.0.1/" + m, DIR, m));
        assertNull(task(m));
        assertNull(XlDownloadImpl.getFileName(-1)); // no task: callers keep their own name
    }
}
