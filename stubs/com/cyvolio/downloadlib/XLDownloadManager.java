/*
 * Stand-in for the Xunlei download engine (com.cyvolio.downloadlib.XLDownloadManager), which is a
 * vendor library that is not served. Written for this project, not the vendor's API:
 * - HTTP(S) tasks are real downloads through OkHttp 4 into the save path, with file size,
 *   downloaded bytes, speed and state; a stopped task is taken up again by a new task on the same
 *   file, which continues with a Range request; tasks can be stopped and removed.
 * - .torrent files are read for real (bencode: files, sizes, web seeds, info-hash = SHA-1 of the
 *   info dictionary).
 * - A magnet's .torrent is fetched from a torrent cache: the system property
 *   "cyvolio.torrent.cache" holds its base URL (for example one on this machine), and
 *   "<HASH>.torrent" is fetched under it, HASH being the 40 hex digits of the info-hash in upper
 *   case. Without that property (the default) a magnet task fails with ERR_NO_SOURCE.
 * - A BT task downloads its selected files from the torrent's web seeds (url-list) over HTTP;
 *   without web seeds it has no peers and stays TASK_WAITING with no speed. ed2k:// tasks have no
 *   source here either and stay waiting.
 * - ftp:// tasks download through the JDK's own ftp: URL handler (URL.openConnection), from the
 *   start of the file each time.
 */
package com.cyvolio.downloadlib;

import com.cyvolio.downloadlib.parameter.TorrentFileInfo;
import com.cyvolio.downloadlib.parameter.TorrentInfo;
import com.cyvolio.downloadlib.parameter.XLTaskInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class XLDownloadManager {

    /** Created, but no source to download from (yet): no speed. */
    public static final int TASK_WAITING = 0;
    public static final int TASK_RUNNING = 1;
    public static final int TASK_SUCCESS = 2;
    public static final int TASK_FAILED = 3;
    public static final int TASK_STOPPED = 4;

    /** Error codes of failed tasks; an HTTP error reports the HTTP status code itself. */
    public static final int ERR_NO_SOURCE = 1;
    public static final int ERR_IO = 2;
    public static final int ERR_BAD_TORRENT = 3;
    public static final int ERR_HASH_MISMATCH = 4;

    /** System property holding the torrent cache's base URL. */
    public static final String TORRENT_CACHE_PROPERTY = "cyvolio.torrent.cache";

    private static final int TYPE_LINK = 0;
    private static final int TYPE_MAGNET = 1;
    private static final int TYPE_BT = 2;

    private static volatile XLDownloadManager instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final AtomicLong nextId = new AtomicLong(1);
    private final Map<Long, Task> tasks = new ConcurrentHashMap<>();

    private XLDownloadManager() {
    }

    public static XLDownloadManager getInstance() {
        if (instance == null) {
            synchronized (XLDownloadManager.class) {
                if (instance == null) {
                    instance = new XLDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Downloads url into saveDir/fileName (the name the URL gives when fileName is empty).
     * Bytes already in that file are kept and the rest is asked for with a Range request.
     *
     * @return the task id, or -1 when the link is not usable
     */
    public long createHttpTask(String url, String saveDir, String fileName) {
        if (url == null || saveDir == null) {
            return -1;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        boolean http = lower.startsWith("http://") || lower.startsWith("https://");
        boolean ftp = lower.startsWith("ftp://");
        if (http && HttpUrl.parse(url) == null) {
            return -1;
        }
        if (!http && !ftp && !lower.startsWith("ed2k://")) {
            return -1;
        }
        if (fileName == null || fileName.isEmpty()) {
            fileName = com.flash.download.XLHelper.getFileName(url);
        }
        Task task = new Task(nextId.getAndIncrement(), TYPE_LINK);
        task.url = url;
        task.fileName = fileName;
        task.target = new File(saveDir, fileName);
        tasks.put(task.id, task);
        if (http || ftp) {
            start(task);
        } else {
            // No ed2k source here: the task waits, like a task without peers.
            task.fileSize = ed2kSize(url);
            task.downloaded = task.target.exists() ? task.target.length() : 0;
        }
        return task.id;
    }

    /**
     * Fetches the .torrent of a magnet link from the torrent cache into torrentSavePath.
     *
     * @return the task id, or -1 when the magnet holds no info-hash
     */
    public long createMagnetTask(String magnet, String torrentSavePath) {
        String hash = magnetHash(magnet);
        if (hash == null || torrentSavePath == null) {
            return -1;
        }
        Task task = new Task(nextId.getAndIncrement(), TYPE_MAGNET);
        task.url = magnet;
        task.hash = hash;
        task.target = new File(torrentSavePath);
        task.fileName = task.target.getName();
        tasks.put(task.id, task);
        start(task);
        return task.id;
    }

    /**
     * Downloads the files of a torrent given by their indexes into saveDir (a multi-file torrent
     * into its root folder there), from the torrent's web seeds.
     *
     * @return the task id, or -1 when the torrent cannot be read or an index is wrong
     */
    public long createBtTask(String torrentPath, String saveDir, int[] fileIndexes) {
        TorrentInfo info = getTorrentInfo(torrentPath);
        if (info == null || saveDir == null || fileIndexes == null || fileIndexes.length == 0) {
            return -1;
        }
        List<TorrentFileInfo> selected = new ArrayList<>();
        long size = 0;
        for (int index : fileIndexes) {
            if (index < 0 || index >= info.getFileCount()) {
                return -1;
            }
            TorrentFileInfo f = info.getFiles().get(index);
            selected.add(f);
            size += f.getSize();
        }
        Task task = new Task(nextId.getAndIncrement(), TYPE_BT);
        task.torrent = info;
        task.selected = selected;
        task.saveDir = saveDir;
        task.fileName = selected.get(0).getPath();
        task.target = new File(saveDir, selected.get(0).getPath());
        task.fileSize = size;
        tasks.put(task.id, task);
        if (info.getWebSeeds().isEmpty()) {
            task.downloaded = existingBytes(task);
        } else {
            start(task);
        }
        return task.id;
    }

    /** State of a task, or null when the engine does not know the id. */
    public XLTaskInfo getTaskInfo(long taskId) {
        Task t = tasks.get(taskId);
        if (t == null) {
            return null;
        }
        XLTaskInfo info = new XLTaskInfo();
        info.state = t.state;
        info.errorCode = t.errorCode;
        info.fileName = t.fileName;
        info.fileSize = t.fileSize;
        info.downloadedSize = t.downloaded;
        info.speed = t.state == TASK_RUNNING ? t.sampleSpeed() : 0;
        return info;
    }

    /** Stops a task; its bytes stay on disk. Returns false for an unknown id. */
    public boolean stopTask(long taskId) {
        Task t = tasks.get(taskId);
        if (t == null) {
            return false;
        }
        t.stopped = true;
        Call call = t.call;
        if (call != null) {
            call.cancel();
        }
        Thread worker = t.worker;
        if (worker != null && worker != Thread.currentThread()) {
            try {
                worker.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (t.state == TASK_RUNNING || t.state == TASK_WAITING) {
            t.state = TASK_STOPPED;
        }
        return true;
    }

    /** Stops a task and forgets it; its files stay. */
    public void removeTask(long taskId) {
        stopTask(taskId);
        tasks.remove(taskId);
    }

    /** Reads a .torrent file, or returns null when it is not one. */
    public TorrentInfo getTorrentInfo(String torrentPath) {
        if (torrentPath == null || !new File(torrentPath).isFile()) {
            return null;
        }
        try {
            return TorrentParser.parse(new File(torrentPath));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Address a player can open for a file being downloaded. Tasks write straight into their
     * file, so that is the file itself.
     */
    public String getLocalUrl(String filePath) {
        return filePath == null ? "" : filePath;
    }

    // ---------------------------------------------------------------------------------------

    private void start(Task task) {
        task.state = TASK_RUNNING;
        Thread worker = new Thread(() -> run(task), "xl-task-" + task.id);
        worker.setDaemon(true);
        task.worker = worker;
        worker.start();
    }

    private void run(Task task) {
        try {
            switch (task.type) {
                case TYPE_LINK:
                    long size = task.url.regionMatches(true, 0, "ftp://", 0, 6)
                            ? fetchFtp(task) : fetch(task, task.url, task.target, 0, -1);
                    if (!task.stopped) {
                        task.fileSize = size;
                    }
                    break;
                case TYPE_MAGNET:
                    fetchTorrent(task);
                    break;
                default:
                    fetchFromWebSeeds(task);
                    break;
            }
            if (!task.stopped) {
                task.downloaded = task.fileSize;
                task.state = TASK_SUCCESS;
            }
        } catch (TaskError e) {
            fail(task, e.code);
        } catch (IOException | RuntimeException e) {
            fail(task, ERR_IO);
        } finally {
            task.call = null;
            if (task.stopped && task.state == TASK_RUNNING) {
                task.state = TASK_STOPPED;
            }
        }
    }

    private static void fail(Task task, int code) {
        if (task.stopped) {
            task.state = TASK_STOPPED;
        } else {
            task.errorCode = code;
            task.state = TASK_FAILED;
        }
    }

    /**
     * Downloads url into target, continuing after the bytes already there. base is what earlier
     * files of the task already count; expected is the known size or -1.
     *
     * @return the size of the file
     */
    private long fetch(Task task, String url, File target, long base, long expected) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new TaskError(ERR_IO);
        }
        long have = target.isFile() ? target.length() : 0;
        if (expected >= 0 && have > expected) {
            have = 0;
        }
        if (expected >= 0 && have == expected) {
            task.downloaded = base + have;
            return have;
        }
        Request.Builder rb = new Request.Builder().url(url);
        if (have > 0) {
            rb.header("Range", "bytes=" + have + "-");
        }
        Call call = client.newCall(rb.build());
        task.call = call;
        if (task.stopped) {
            call.cancel();
        }
        try (Response response = call.execute()) {
            int code = response.code();
            if (code == 416 && have > 0) {
                // Nothing after the bytes we have: the file is complete if the server agrees.
                long total = totalFromContentRange(response.header("Content-Range"));
                if (total == have || (total < 0 && expected < 0)) {
                    task.downloaded = base + have;
                    return have;
                }
                throw new TaskError(code);
            }
            if (!response.isSuccessful()) {
                throw new TaskError(code);
            }
            boolean append = code == 206 && have > 0;
            if (!append) {
                have = 0;
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            if (task.type == TYPE_LINK) {
                task.fileSize = length >= 0 ? have + length : 0;
            }
            task.downloaded = base + have;
            long written;
            try (InputStream in = body.byteStream();
                 OutputStream out = new FileOutputStream(target, append)) {
                written = copy(task, in, out, base, have);
            }
            if (!task.stopped && expected >= 0 && written != expected) {
                throw new TaskError(ERR_IO);
            }
            return written;
        }
    }

    /** Copies in to out until the end or a stop; returns have plus the bytes copied. */
    private static long copy(Task task, InputStream in, OutputStream out, long base, long have) throws IOException {
        byte[] buf = new byte[64 * 1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            have += n;
            task.downloaded = base + have;
            task.sampleSpeed();
            if (task.stopped) {
                break;
            }
        }
        return have;
    }

    /** An ftp:// link through the JDK's ftp: URL handler, written anew into the task's file. */
    private static long fetchFtp(Task task) throws IOException {
        File dir = task.target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new TaskError(ERR_IO);
        }
        URLConnection connection = new URL(task.url).openConnection();
        connection.setConnectTimeout(15_000);
        connection.setReadTimeout(30_000);
        task.downloaded = 0;
        try (InputStream in = connection.getInputStream();
             OutputStream out = new FileOutputStream(task.target)) {
            task.fileSize = Math.max(0, connection.getContentLengthLong());
            return copy(task, in, out, 0, 0);
        }
    }

    private void fetchTorrent(Task task) throws IOException {
        String base = System.getProperty(TORRENT_CACHE_PROPERTY);
        HttpUrl baseUrl = base == null || base.trim().isEmpty() ? null : HttpUrl.parse(base.trim());
        if (baseUrl == null) {
            throw new TaskError(ERR_NO_SOURCE);
        }
        HttpUrl url = baseUrl.newBuilder().addPathSegment(task.hash + ".torrent").build();
        Call call = client.newCall(new Request.Builder().url(url).build());
        task.call = call;
        byte[] bytes;
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new TaskError(response.code());
            }
            bytes = response.body().bytes();
        }
        TorrentInfo info;
        try {
            info = TorrentParser.parse(bytes);
        } catch (IOException e) {
            throw new TaskError(ERR_BAD_TORRENT);
        }
        if (!info.getInfoHash().equalsIgnoreCase(task.hash)) {
            throw new TaskError(ERR_HASH_MISMATCH);
        }
        File dir = task.target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new TaskError(ERR_IO);
        }
        try (OutputStream out = new FileOutputStream(task.target)) {
            out.write(bytes);
        }
        task.fileSize = bytes.length;
    }

    private void fetchFromWebSeeds(Task task) throws IOException {
        long done = 0;
        for (TorrentFileInfo f : task.selected) {
            File target = new File(task.saveDir, f.getPath());
            IOException last = null;
            boolean ok = false;
            for (String seed : task.torrent.getWebSeeds()) {
                String url = webSeedUrl(seed, task.torrent, f);
                if (url == null) {
                    continue;
                }
                try {
                    fetch(task, url, target, done, f.getSize());
                    ok = true;
                    break;
                } catch (IOException e) {
                    if (task.stopped) {
                        return;
                    }
                    last = e;
                }
            }
            if (task.stopped) {
                return;
            }
            if (!ok) {
                throw last != null ? last : new TaskError(ERR_NO_SOURCE);
            }
            done += f.getSize();
            task.downloaded = done;
        }
    }

    /** BEP 19: a seed ending in '/' is a folder holding the torrent's name; else it is the file. */
    private static String webSeedUrl(String seed, TorrentInfo torrent, TorrentFileInfo file) {
        HttpUrl url = HttpUrl.parse(seed);
        if (url == null) {
            return null;
        }
        if (!torrent.isMultiFiles() && !seed.endsWith("/")) {
            return url.toString();
        }
        HttpUrl.Builder b = url.newBuilder();
        if (!seed.endsWith("/")) {
            b.addPathSegment("");
        }
        for (String part : file.getPath().split("/")) {
            b.addPathSegment(part);
        }
        return b.build().toString();
    }

    private static long existingBytes(Task task) {
        long have = 0;
        for (TorrentFileInfo f : task.selected) {
            File file = new File(task.saveDir, f.getPath());
            if (file.isFile()) {
                have += Math.min(file.length(), f.getSize());
            }
        }
        return have;
    }

    private static long totalFromContentRange(String value) {
        if (value == null) {
            return -1;
        }
        int slash = value.lastIndexOf('/');
        if (slash < 0) {
            return -1;
        }
        try {
            return Long.parseLong(value.substring(slash + 1).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Upper-case hex info-hash of a magnet link (hex or base32 form), or null. */
    static String magnetHash(String magnet) {
        if (magnet == null) {
            return null;
        }
        String lower = magnet.toLowerCase(Locale.ROOT);
        int i = lower.indexOf("urn:btih:");
        if (i < 0) {
            return null;
        }
        String h = magnet.substring(i + 9);
        int amp = h.indexOf('&');
        if (amp >= 0) {
            h = h.substring(0, amp);
        }
        h = h.trim();
        if (h.matches("[0-9a-fA-F]{40}")) {
            return h.toUpperCase(Locale.ROOT);
        }
        if (h.matches("[a-zA-Z2-7]{32}")) {
            String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
            StringBuilder hex = new StringBuilder();
            long buffer = 0;
            int bits = 0;
            for (char c : h.toUpperCase(Locale.ROOT).toCharArray()) {
                buffer = (buffer << 5) | alphabet.indexOf(c);
                bits += 5;
                if (bits >= 8) {
                    bits -= 8;
                    hex.append(String.format("%02X", (buffer >> bits) & 0xff));
                }
            }
            return hex.toString();
        }
        return null;
    }

    private static long ed2kSize(String url) {
        String[] parts = url.split("\\|");
        if (parts.length > 3) {
            try {
                return Long.parseLong(parts[3]);
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    private static final class Task {
        final long id;
        final int type;
        String url;
        String hash;
        String fileName;
        File target;
        String saveDir;
        TorrentInfo torrent;
        List<TorrentFileInfo> selected;
        volatile int state = TASK_WAITING;
        volatile int errorCode;
        volatile long fileSize;
        volatile long downloaded;
        volatile boolean stopped;
        volatile Call call;
        volatile Thread worker;
        private long sampleTime;
        private long sampleBytes;
        private long speed;

        Task(long id, int type) {
            this.id = id;
            this.type = type;
        }

        /** Bytes per second, measured over windows of about one second. */
        synchronized long sampleSpeed() {
            long now = System.nanoTime();
            if (sampleTime == 0) {
                sampleTime = now;
                sampleBytes = downloaded;
                return speed;
            }
            long elapsed = now - sampleTime;
            if (elapsed >= 1_000_000_000L) {
                speed = (downloaded - sampleBytes) * 1_000_000_000L / elapsed;
                sampleTime = now;
                sampleBytes = downloaded;
            }
            return speed;
        }
    }

    private static final class TaskError extends IOException {
        final int code;

        TaskError(int code) {
            super("engine error " + code);
            this.code = code;
        }
    }
}
