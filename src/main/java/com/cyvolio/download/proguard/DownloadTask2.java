/*
 * A Runnable download task with a native run method. Its constructor resets the per-run fields,
 * stores the Context, network source, storage, notification helper and TaskRecord, and copies that
 * record into an inner TaskConfig. TaskConfig and the abstract TaskHandler's LimitOptions are
 * inner classes, so each instance stays tied to its enclosing object. KeyValue is a plain key/int
 * pair used as a native return type.
 */
package com.cyvolio.download.proguard;

import android.content.ContentValues;
import android.content.Context;

import com.android.providers.downloads.XlTaskHelper;
import com.nmmedit.protect.NativeUtil;
import com.cyvolio.downloadlib.XLDownloadManager;
import com.cyvolio.downloadlib.parameter.GetTaskId;
import com.cyvolio.downloadlib.parameter.PeerResourceParam;
import com.cyvolio.downloadlib.parameter.XLRangeInfo;
import com.cyvolio.downloadlib.parameter.XLTaskInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadTask2 implements Runnable {
    static {
        // Runs once at class initialization, before any constructor or native method of
        // DownloadTask2 is reached.
        NativeUtil.classes3Init0(100);
    }

    /**
     * 500 ms, which is two intervals per second.
     */
    private static final int POLL_INTERVAL_MS = 500;

    /**
     * Equals the -1 that taskId starts with and that parentId takes when the config is null.
     */
    public static final long NO_TASK = -1;

    public static final String DEVICE_ID_KEY = "DeviceID";

    private XLDownloadManager downloadManager;

    /**
     * The reference is final, but the ContentValues contents remain mutable.
     */
    protected final ContentValues values;
    protected long downloadedBytes;
    protected boolean finished;

    protected long resumeOffset;
    protected final long parentId;
    protected long taskId = -1;
    /**
     * The field initializer creates a fresh GetTaskId for each task before the constructor body
     * runs.
     */
    protected GetTaskId taskIdParam = new GetTaskId();
    protected final TaskRecord config;
    protected final Context context;
    protected final StorageManager storage;
    protected final XlTaskHelper taskHelper;
    protected final TaskConfig taskConfig;
    protected boolean running;
    protected final NetworkStateSource networkProvider;
    private long fileSize;
    protected final NotificationHelper fileHelper;


    /**
     * Accepts a null config: parentId then becomes -1 and TaskConfig keeps its Java defaults. The
     * shared XlTaskHelper is fetched once per task and kept in a final field.
     */
    public DownloadTask2(Context context, NetworkStateSource networkProvider,
                         TaskRecord config, StorageManager storageManager,
                         NotificationHelper fileHelper) {
        // The field initializers (taskId = -1, taskIdParam, priority = 0) have already run by this
        // point. The statements below set fields declared later in the class, which is legal
        // inside a constructor.
        values = new ContentValues();
        // These six assignments repeat the Java defaults for their types, so they change nothing
        // on a fresh object.
        startTime = 0;
        paused = false;
        errorCode = 0;
        cancelled = false;
        downloadedBytes = 0;
        totalBytes = 0;

        // fileSize is set to -1 here and again at the end of the constructor, so it is -1 when
        // construction finishes.
        fileSize = -1;
        netType = -1;
        url = "";
        peerParam = null;
        // pendingTasks is final, so this empty list is the only one the task ever holds.
        pendingTasks = new ArrayList<>();
        this.context = context;
        this.networkProvider = networkProvider;
        this.fileHelper = fileHelper;
        this.config = config;
        this.storage = storageManager;
        // Built after config is stored but before parentId and taskHelper are set. The TaskConfig
        // constructor does not read its owner, so that order causes no problem there.
        this.taskConfig = new TaskConfig(config);
        this.fileSize = -1;
        // For example, a record with id 42 gives parentId 42, and a null record gives -1, the same
        // value as NO_TASK.
        this.parentId = config != null ? config.id : -1;
        this.taskHelper = XlTaskHelper.getInstance();
    }

    public native ContentValues a(Context context, ContentValues values);

    public native void a() throws DownloadException;

    private native void a(XLTaskInfo taskInfo);

    protected native int a(long field, String value);

    public native int a(long id, ContentValues values);

    private native void a(boolean paused, String url) throws DownloadException;

    public native void a(int errorCode, XLTaskInfo taskInfo, XLRangeInfo rangeInfo);

    private native void k();

    private native boolean b(long taskId);

    public native long a(String url, String cookie, String userAgent, boolean isContinue) throws DownloadException;

    protected native void a(long taskId);

    private native void b(XLTaskInfo taskInfo);

    public native boolean c();

    private native void m();

    public native void a(Context context, long taskId, String fileName, String errorMsg);

    public native void a(Context context, long taskId, String url, String filePath, String errorMsg);

    private native void r() throws DownloadException;

    private native void n();

    private native void o();

    private native int l();

    private native void t();

    private native KeyValue p();

    private native boolean q();

    public native void a(Runnable task);

    public native void b();

    @Override
    public native void run();

    protected native void b(int errorCode);

    protected native void a(boolean paused);

    protected native boolean a(int code);

    protected native boolean c(int code);

    private native String s();

    protected native boolean b(String key);

    protected native void e() throws DownloadException;

    native void i();

    protected native void d(int status);

    protected native int e(int status);

    protected native boolean d();

    protected native TaskRecord.TaskResult f() throws DownloadException;

    protected native String g();

    protected native String h();

    private static native long c(String value);

    public native long j();

    protected native void a(XLDownloadManager manager, boolean owns, long taskId) throws DownloadException;

    public native void a(String url);

    private long startTime;
    private boolean paused;

    private int errorCode;
    private boolean cancelled;

    private long totalBytes;

    private long lastProgress;
    private long speed;
    private long lastSpeedTime;

    private long sleepStart;

    private long retryDelay;

    private int netType;

    private String url;
    private boolean notified;

    private long lastLogTime;

    private boolean deleted;

    private final List<Runnable> pendingTasks;
    private PeerResourceParam peerParam;
    private KeyValue result;

    private int priority = 0;

    /**
     * A mutable pair with public fields; a new instance has key null and value 0.
     */
    public static class KeyValue {
        public String key;
        public int value;
    }

    public class TaskConfig {
        /**
         * Captures the enclosing task, so a TaskConfig keeps its DownloadTask2 reachable for as
         * long as the config is held.
         */
        final DownloadTask2 owner = DownloadTask2.this;
        public long seq;

        /**
         * Fields that the constructor never sets, such as blockSize, totalSize, maxSize, chunkSize
         * and the byte counters, stay 0, false or null after construction.
         */
        public long blockSize;

        public long createdAt;
        public long totalSize;

        public long updatedAt;
        public long startedAt;
        public long finishedAt;
        public long elapsed;

        public int width;
        public int height;
        public int posX;
        public int posY;
        public int sortOrder;
        public int minWidth;
        public int minHeight;

        public long fileOffset;
        public long maxSize;

        public long chunkSize;
        public long expireTime;
        public long lastModified;
        public long headerSize;

        public long durationMs;
        public int retryCount;
        public int maxRetries;
        public int speedLimit;

        public long bytesWritten;
        public long bytesRead;
        public long bytesTotal;

        public int colorIndex;
        public int version;

        public int level;
        public int code;
        public int flags;
        public int group;
        public int state;

        public String taskName;
        public String filePath;
        public String mimeType;
        public String title;
        public String category;
        public String description;
        public String fileType;
        public String tag;
        public String userAgent;
        public String sessionId;

        public boolean isPublic;
        public boolean isHidden;
        public boolean enabled;

        public long startOffset;

        public long endOffset;

        static {
            // This block runs when TaskConfig itself is initialized, separately from the outer
            // class's static block.
            NativeUtil.classes3Init0(61);
        }

        /**
         * With a null record the constructor returns at once and every field keeps its Java
         * default. For example, width is 0 instead of 190 and tag is null instead of "".
         */
        public TaskConfig(TaskRecord config) {
            if (config == null)  return;

            // Copies 18 fields directly from the record; strings are shared references, not
            // copies.
            taskName = config.taskName;
            title = config.title;
            category = config.category;
            description = config.description;
            level = config.level;
            flags = config.flags;
            group = config.group;
            createdAt = config.createdAt;
            updatedAt = config.updatedAt;
            startedAt = config.startedAt;
            finishedAt = config.finishedAt;
            filePath = config.filePath;
            fileType = config.fileType;
            mimeType = config.mimeType;
            isPublic = config.isPublic;
            isHidden = config.isHidden;
            colorIndex = config.colorIndex;
            durationMs = config.durationMs;

            // These values do not come from the record. width, posX and minWidth get 190; height,
            // posY, minHeight and sortOrder get -1. The remaining assignments (enabled false, seq,
            // state and code 0) equal the defaults.
            width = 190;
            height = -1;
            posX = 190;
            posY = -1;
            minWidth = 190;
            minHeight = -1;
            sortOrder = -1;
            tag = "";
            enabled = false;
            seq = 0;
            state = 0;
            code = 0;
        }

        private native void a(String param, String[] params);

        private native ContentValues b();

        public native void a();
    }

    /**
     * Subclasses must supply all six abstract methods. A LimitOptions is an inner class, so it can
     * only be created through a TaskHandler instance.
     */
    public abstract static class TaskHandler {

        public abstract int acquire(XLTaskInfo taskInfo, int limit, boolean background);

        public abstract void onEvent(XLTaskInfo taskInfo, int count);

        public abstract void reset();

        public abstract int getLimit(int mode);

        public abstract LimitOptions createSlot(XLTaskInfo taskInfo, int cookie, boolean value);

        public abstract int resolveLimit(int options);

        public class LimitOptions {
            /**
             * Binds each LimitOptions to the TaskHandler that created it.
             */
            final TaskHandler outer = TaskHandler.this;

            /**
             * Both limits start at 190 and are public and mutable until changed.
             */
            public int normalLimit = 190;

            public int backgroundLimit = 190;

            static {
                NativeUtil.classes3Init0(92);
            }

            public native void a(int normal, int background);
        }
    }
}
