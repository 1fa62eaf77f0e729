package com.garrodex.magertdownload.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.nmmedit.protect.NativeUtil;
import com.garrodex.magertdownload.entity.DownloadTask;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_TASK".
*/
public class DownloadTaskDao extends AbstractDao<DownloadTask, Long> {

    /**
     * Table and column names are stored in the database file, so a rename requires a schema
     * version bump and upgrade.
     */
    public static final String TABLENAME = "DOWNLOAD_TASK";

    static {
        NativeUtil.classes3Init0(262);
    }

    /**
     * Properties of entity DownloadTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * There are 22 properties, with ordinals 0 to 21 in column order; readEntity reads each at
         * offset + ordinal, so Time is at offset + 21. A new column must take the next ordinal,
         * and the schema version must rise.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, long.class, "taskId", false, "TASK_ID");
        public final static Property Magnet = new Property(2, String.class, "magnet", false, "MAGNET");
        public final static Property TorrentPath = new Property(3, String.class, "torrentPath", false, "TORRENT_PATH");
        public final static Property FileSaveDir = new Property(4, String.class, "fileSaveDir", false, "FILE_SAVE_DIR");
        public final static Property FileName = new Property(5, String.class, "fileName", false, "FILE_NAME");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        /**
         * DownloadSpeed, Status and Progress are ints, while FileSize and HasDownloadSize are
         * longs; a speed above Integer.MAX_VALUE does not fit this column's type.
         */
        public final static Property DownloadSpeed = new Property(7, int.class, "downloadSpeed", false, "DOWNLOAD_SPEED");
        public final static Property FileIndex = new Property(8, int.class, "fileIndex", false, "FILE_INDEX");
        public final static Property FileSize = new Property(9, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property HasDownloadSize = new Property(10, long.class, "hasDownloadSize", false, "HAS_DOWNLOAD_SIZE");
        public final static Property Progress = new Property(11, int.class, "progress", false, "PROGRESS");
        public final static Property DownloadEngine = new Property(12, int.class, "downloadEngine", false, "DOWNLOAD_ENGINE");
        /**
         * SQLite has no boolean type, so boolean properties are stored as integer columns.
         */
        public final static Property IsCoerceComplete = new Property(13, boolean.class, "isCoerceComplete", false, "IS_COERCE_COMPLETE");
        public final static Property ConpletedTime = new Property(14, int.class, "conpletedTime", false, "CONPLETED_TIME");
        public final static Property IsOfflineTask = new Property(15, boolean.class, "isOfflineTask", false, "IS_OFFLINE_TASK");
        public final static Property LinkType = new Property(16, int.class, "linkType", false, "LINK_TYPE");
        public final static Property OfflineCookie = new Property(17, String.class, "offlineCookie", false, "OFFLINE_COOKIE");
        /**
         * The property name keeps its capital P, so queries must use "PikPakUrl" exactly; the
         * column itself is PIK_PAK_URL.
         */
        public final static Property PikPakUrl = new Property(18, String.class, "PikPakUrl", false, "PIK_PAK_URL");
        public final static Property Token = new Property(19, String.class, "token", false, "TOKEN");
        public final static Property JsonData = new Property(20, String.class, "jsonData", false, "JSON_DATA");
        public final static Property Time = new Property(21, long.class, "time", false, "TIME");
    }


    public DownloadTaskDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public native static void createTable(Database db, boolean ifNotExists);

    /** Drops the underlying database table. */
    public native static void dropTable(Database db, boolean ifExists);

    @Override
    protected final native void bindValues(DatabaseStatement stmt, DownloadTask entity);

    @Override
    protected final native void bindValues(SQLiteStatement stmt, DownloadTask entity);

    @Override
    protected final native Long updateKeyAfterInsert(DownloadTask entity, long rowId);

    @Override
    public native Long getKey(DownloadTask entity);

    @Override
    public native boolean hasKey(DownloadTask entity);

    @Override
    protected final native boolean isEntityUpdateable();

    @Override
    public native DownloadTask readEntity(Cursor cursor, int offset);

    @Override
    public native void readEntity(Cursor cursor, DownloadTask entity, int offset);

    @Override
    public native Long readKey(Cursor cursor, int offset);

}
