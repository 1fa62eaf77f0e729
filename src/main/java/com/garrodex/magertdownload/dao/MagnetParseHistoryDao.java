package com.garrodex.magertdownload.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.nmmedit.protect.NativeUtil;
import com.garrodex.magertdownload.entity.MagnetParseHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MAGNET_PARSE_HISTORY".
*/
public class MagnetParseHistoryDao extends AbstractDao<MagnetParseHistory, Long> {

    /**
     * These names are persisted in existing databases, so changing one needs a schema upgrade.
     */
    public static final String TABLENAME = "MAGNET_PARSE_HISTORY";

    static {
        NativeUtil.classes3Init0(310);
    }

    /**
     * Properties of entity MagnetParseHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run from 0 to 6 in column order without gaps, and readEntity reads each at
         * offset + ordinal. For example, Time is at offset + 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TorrentName = new Property(1, String.class, "torrentName", false, "TORRENT_NAME");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property TorrentFilePath = new Property(3, String.class, "torrentFilePath", false, "TORRENT_FILE_PATH");
        /**
         * FileSize is text here, unlike the long in DOWNLOAD_TASK, so it sorts and compares as a
         * string: "9" sorts after "10".
         */
        public final static Property FileSize = new Property(4, String.class, "fileSize", false, "FILE_SIZE");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property Time = new Property(6, long.class, "time", false, "TIME");
    }


    public MagnetParseHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public MagnetParseHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public native static void createTable(Database db, boolean ifNotExists);

    /** Drops the underlying database table. */
    public native static void dropTable(Database db, boolean ifExists);

    @Override
    protected final native void bindValues(DatabaseStatement stmt, MagnetParseHistory entity);

    @Override
    protected final native void bindValues(SQLiteStatement stmt, MagnetParseHistory entity);

    @Override
    protected final native Long updateKeyAfterInsert(MagnetParseHistory entity, long rowId);

    @Override
    public native Long getKey(MagnetParseHistory entity);

    @Override
    public native boolean hasKey(MagnetParseHistory entity);

    @Override
    protected final native boolean isEntityUpdateable();

    @Override
    public native MagnetParseHistory readEntity(Cursor cursor, int offset);

    @Override
    public native void readEntity(Cursor cursor, MagnetParseHistory entity, int offset);

    @Override
    public native Long readKey(Cursor cursor, int offset);

}
