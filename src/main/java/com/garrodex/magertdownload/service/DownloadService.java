/*
 * Android Service whose lifecycle callbacks and DownloadBinder methods are all native. The
 * binder's methods take links, torrent paths, tokens and int task ids, and report back through the
 * nested InitListener, OpenTorrnetListener and MagnetTaskListener interfaces. The static
 * downloadTaskManager field is shared with DownloadTaskManager, which registers its single
 * instance there and reads it back.
 */
package com.garrodex.magertdownload.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import com.flash.download.bean.TorrentFileInfo;
import com.nmmedit.protect.NativeUtil;
import com.garrodex.magertdownload.entity.FlashConfig;
import com.garrodex.magertdownload.offline.entity.DownTask;

import java.util.HashMap;
import java.util.List;

public class DownloadService extends Service {

    private static final String TAG = "DownloadService";

    static {
        NativeUtil.classes3Init0(237);
    }

    // 记录磁力链接任务
    private static final HashMap<String, Integer> mMagnetTaskCollections = new HashMap<>();

    /**
     * One binder per service object, created together with the service.
     */
    private final DownloadBinder mDownloadBinder = new DownloadBinder();

    private final FlashConfig flashConfig = new FlashConfig();

    /**
     * Set once by DownloadTaskManager.init under the DownloadTaskManager class lock. After that,
     * later init calls return without starting threads. The queue loop skips its pass while this
     * is null.
     */
    public static DownloadTaskManager downloadTaskManager;
    public static DownloadService sDownloadService;
    public PowerManager.WakeLock mWakeLock;

    /**
     * Static and native. DownloadTaskManager.initService takes the same parameters but ignores
     * them.
     */
    public static native void initService(Context context, ServiceConnection serviceConnection, Intent intent);

    /**
     * Static, so it is shared by every service object; it is separate from the intent parameters
     * of onStartCommand and onBind.
     */
    private static Intent intent;

    @Override
    public native void onCreate();

    @Override
    public native int onStartCommand(Intent intent, int flags, int startId);

    @Override
    public native IBinder onBind(Intent intent);

    @Override
    public native void onDestroy();

    // 初始化下载引擎
    public native void init();

    // 将任务加入下载队列
    public native long addTorrentTask(DownTask task);

    /**
     * Private, so only this class's own methods can call it; it takes a DownTask like the public
     * addTorrentTask.
     */
    private native long XLTaskCreate(DownTask task);

    private native long FlashTaskCreate(DownTask task);

    private native String getToken();


    /**
     * Inner (non-static) class, so each binder holds a reference to the DownloadService that
     * created it.
     */
    public class DownloadBinder extends Binder {
        static {
            NativeUtil.classes3Init0(253);
        }

        // 获取Service实例
        public native DownloadService getDownloadService();

        public native String getPlayUrl(String name);

        /**
         * Overload taking a numeric id, a position and a token instead of a name.
         */
        public native String getPlayUrl(int id, int position, String token);

        // 添加迅雷任务
        public native long addThunderTask(String url, String token) throws Exception;

        /**
         * Same as addThunderTask with an extra nurl argument. Both declare Exception, so callers
         * must catch or rethrow it.
         */
        public native long addThunderTask2(String url, String token, String nurl) throws Exception;

        // 获取任务信息
        public native String getTaskInfo(int id);

        // 获取下载状态
        public native int getTaskStatus(int id);

        // 获取真实下载状态
        public native int getRealTaskStatus(int id);

        // 获取本地文件名
        public native String getLinkFileName(String url);

        // 获取本地文件大小
        public native long getFileSize(int id);

        // 获取下载速度
        public native long getDownloadSpeed(int id);

        // 获取健康度
        public native int getHealth(int id);

        // 获取已下载大小
        public native long getDownloadSize(int id);

        // 停止下载任务
        public native void stopTask(int id);

        // 磁力文件
        public native long addMagnetTask(String magnetUrl, String torrentPath,
                                         String token, MagnetTaskListener listener);

        /**
         * Unlike addMagnetTask it takes no torrent path; results come back through the listener.
         */
        public native long parseMagnet(String magnetUrl,
                                       String token, MagnetTaskListener listener);

        // 种子文件
        public native long addTorrentTask(String torrentPath, int index,
                                          String token);

        // 打开种子文件，获取参数
        public native void openTorrent(String torrentPath, OpenTorrnetListener openTorrentListener);

        // 打开种子文件，获取参数
        public native List<TorrentFileInfo> openTorrent(String torrentPath);

        // 获取种子包含的文件数量
        public native int getTorrentFileCount(String torrentPath);

        // 判断种子文件是否包含很多个文件
        public native boolean torrentIsMultiFiles(String torrentPath);

        // 获取种子的Hash值
        public native String getTorrentHash(String torrentPath);

        // 获取种子的多文件根文件夹名
        public native String getTorrentMultiFileBaseFolder(String torrentPath);

        /**
         * Overload taking four strings. The other overload takes an InitListener, which also has
         * succeed and failed callbacks.
         */
        public native void init(String id, String versionName,
                                String versionCode, String serverUrl);

        public native void init(InitListener listener);


    }

    /**
     * Listener for DownloadBinder.init(InitListener). DownloadBinderInitRunnable keeps one next to
     * a binder.
     */
    public interface InitListener {

        void succeed();

        void failed();
    }

    /**
     * Receives, for the torrent passed to openTorrent(String, OpenTorrnetListener), an id plus
     * arrays of file names, sizes and indexes.
     */
    public interface OpenTorrnetListener {

        void complete(int id, String[] fileNames, long[] fileSizes, int[] idx);
    }

    /**
     * Takes int task ids, while IAddMagnetTaskListener callbacks get long ids.
     * DownloadBinderMagnetCallback and DownloadBinderMagnetCallback2 each hold one next to a
     * binder.
     */
    public interface MagnetTaskListener {

        void succeed(int tid, String hash);

        void failed(int tid, int index);
    }
}
