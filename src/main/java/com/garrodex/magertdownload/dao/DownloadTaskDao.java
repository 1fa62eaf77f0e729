/*
 * Maps DownloadTask entities to rows of the DOWNLOAD_TASK table for greenDAO. The table has 22
 * columns: _id, 13 NOT NULL INTEGER columns for the primitive fields, and 8 nullable TEXT columns
 * for the strings. Every column's place comes from its Properties ordinal. createTable lists the
 * columns in that order, bindValues binds each at ordinal plus one, and readEntity reads each at
 * offset plus ordinal. Booleans are stored as 1 or 0 and read back as non-zero. Inserts leave id
 * null so SQLite assigns it, and updateKeyAfterInsert copies it into the entity.
 */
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
     * createTable and dropTable repeat this name as a literal, so a rename must change all three.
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
         * Id is the primary key and the only nullable numeric field; ordinals 0 to 21 equal the
         * createTable column order, the bind position minus one, and the cursor offset used in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * TaskId is a primitive long in its own NOT NULL column, separate from the _id row key.
         */
        public final static Property TaskId = new Property(1, long.class, "taskId", false, "TASK_ID");
        public final static Property Magnet = new Property(2, String.class, "magnet", false, "MAGNET");
        public final static Property TorrentPath = new Property(3, String.class, "torrentPath", false, "TORRENT_PATH");
        public final static Property FileSaveDir = new Property(4, String.class, "fileSaveDir", false, "FILE_SAVE_DIR");
        public final static Property FileName = new Property(5, String.class, "fileName", false, "FILE_NAME");
        /**
         * Status, speed, file index, progress, engine, the completion-time field and link type are
         * Java ints; they are stored as SQLite INTEGER and widened to long when bound.
         */
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property DownloadSpeed = new Property(7, int.class, "downloadSpeed", false, "DOWNLOAD_SPEED");
        public final static Property FileIndex = new Property(8, int.class, "fileIndex", false, "FILE_INDEX");
        /**
         * FileSize and HasDownloadSize are longs, so values above 2147483647 fit, which the int
         * fields above could not hold.
         */
        public final static Property FileSize = new Property(9, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property HasDownloadSize = new Property(10, long.class, "hasDownloadSize", false, "HAS_DOWNLOAD_SIZE");
        public final static Property Progress = new Property(11, int.class, "progress", false, "PROGRESS");
        public final static Property DownloadEngine = new Property(12, int.class, "downloadEngine", false, "DOWNLOAD_ENGINE");
        /**
         * SQLite has no boolean type, so IsCoerceComplete and IsOfflineTask are stored as INTEGER
         * 1 or 0.
         */
        public final static Property IsCoerceComplete = new Property(13, boolean.class, "isCoerceComplete", false, "IS_COERCE_COMPLETE");
        public final static Property ConpletedTime = new Property(14, int.class, "conpletedTime", false, "CONPLETED_TIME");
        public final static Property IsOfflineTask = new Property(15, boolean.class, "isOfflineTask", false, "IS_OFFLINE_TASK");
        public final static Property LinkType = new Property(16, int.class, "linkType", false, "LINK_TYPE");
        public final static Property OfflineCookie = new Property(17, String.class, "offlineCookie", false, "OFFLINE_COOKIE");
        /**
         * The Java name keeps its leading capital, matching getPikPakUrl and setPikPakUrl on the
         * entity, while the column is PIK_PAK_URL.
         */
        public final static Property PikPakUrl = new Property(18, String.class, "PikPakUrl", false, "PIK_PAK_URL");
        public final static Property Token = new Property(19, String.class, "token", false, "TOKEN");
        public final static Property JsonData = new Property(20, String.class, "jsonData", false, "JSON_DATA");
        /**
         * Time is the last column, ordinal 21, so it binds at position 22.
         */
        public final static Property Time = new Property(21, long.class, "time", false, "TIME");
    }


    public DownloadTaskDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept instead of CREATE failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A new field needs a column added here, plus matching lines in Properties, both
        // bindValues overloads and both readEntity methods, all at the same position; an existing
        // database only gets it once SCHEMA_VERSION changes, which drops every table.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TASK_ID\" INTEGER NOT NULL ," + // 1: taskId
                "\"MAGNET\" TEXT," + // 2: magnet
                "\"TORRENT_PATH\" TEXT," + // 3: torrentPath
                "\"FILE_SAVE_DIR\" TEXT," + // 4: fileSaveDir
                "\"FILE_NAME\" TEXT," + // 5: fileName
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"DOWNLOAD_SPEED\" INTEGER NOT NULL ," + // 7: downloadSpeed
                "\"FILE_INDEX\" INTEGER NOT NULL ," + // 8: fileIndex
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 9: fileSize
                "\"HAS_DOWNLOAD_SIZE\" INTEGER NOT NULL ," + // 10: hasDownloadSize
                "\"PROGRESS\" INTEGER NOT NULL ," + // 11: progress
                "\"DOWNLOAD_ENGINE\" INTEGER NOT NULL ," + // 12: downloadEngine
                "\"IS_COERCE_COMPLETE\" INTEGER NOT NULL ," + // 13: isCoerceComplete
                "\"CONPLETED_TIME\" INTEGER NOT NULL ," + // 14: conpletedTime
                "\"IS_OFFLINE_TASK\" INTEGER NOT NULL ," + // 15: isOfflineTask
                "\"LINK_TYPE\" INTEGER NOT NULL ," + // 16: linkType
                "\"OFFLINE_COOKIE\" TEXT," + // 17: offlineCookie
                "\"PIK_PAK_URL\" TEXT," + // 18: PikPakUrl
                "\"TOKEN\" TEXT," + // 19: token
                "\"JSON_DATA\" TEXT," + // 20: jsonData
                "\"TIME\" INTEGER NOT NULL );"); // 21: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadTask entity) {
        // The statement is reused, so it is cleared first; each null string skipped below then
        // binds as SQL NULL instead of keeping the previous task's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 unbound and SQLite assigns _id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // taskId is a primitive and always bound at position 2.
        stmt.bindLong(2, entity.getTaskId());

        // Each of the four text fields at positions 3 to 6 is bound only when non-null.
        String magnet = entity.getMagnet();
        if (magnet != null) {
            stmt.bindString(3, magnet);
        }

        String torrentPath = entity.getTorrentPath();
        if (torrentPath != null) {
            stmt.bindString(4, torrentPath);
        }

        String fileSaveDir = entity.getFileSaveDir();
        if (fileSaveDir != null) {
            stmt.bindString(5, fileSaveDir);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }
        // Positions 7 to 17 carry ordinals 6 to 16, all NOT NULL; each int getter is widened to
        // long for bindLong.
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getDownloadSpeed());
        stmt.bindLong(9, entity.getFileIndex());
        stmt.bindLong(10, entity.getFileSize());
        stmt.bindLong(11, entity.getHasDownloadSize());
        stmt.bindLong(12, entity.getProgress());
        stmt.bindLong(13, entity.getDownloadEngine());
        // Example: isCoerceComplete true binds 1 at position 14 and false binds 0; readEntity
        // turns any non-zero value back into true.
        stmt.bindLong(14, entity.getIsCoerceComplete() ? 1L: 0L);
        stmt.bindLong(15, entity.getConpletedTime());
        stmt.bindLong(16, entity.getIsOfflineTask() ? 1L: 0L);
        stmt.bindLong(17, entity.getLinkType());

        // Positions 18 to 21 carry the nullable strings at ordinals 17 to 20, each skipped when
        // null.
        String offlineCookie = entity.getOfflineCookie();
        if (offlineCookie != null) {
            stmt.bindString(18, offlineCookie);
        }

        String PikPakUrl = entity.getPikPakUrl();
        if (PikPakUrl != null) {
            stmt.bindString(19, PikPakUrl);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(20, token);
        }

        String jsonData = entity.getJsonData();
        if (jsonData != null) {
            stmt.bindString(21, jsonData);
        }
        // Position 22 is Time's ordinal 21 plus one; it has no null check because its column is
        // NOT NULL.
        stmt.bindLong(22, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadTask entity) {
        // The same 22 bindings for Android's SQLiteStatement; any change must be made in both
        // overloads.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskId());

        String magnet = entity.getMagnet();
        if (magnet != null) {
            stmt.bindString(3, magnet);
        }

        String torrentPath = entity.getTorrentPath();
        if (torrentPath != null) {
            stmt.bindString(4, torrentPath);
        }

        String fileSaveDir = entity.getFileSaveDir();
        if (fileSaveDir != null) {
            stmt.bindString(5, fileSaveDir);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getDownloadSpeed());
        stmt.bindLong(9, entity.getFileIndex());
        stmt.bindLong(10, entity.getFileSize());
        stmt.bindLong(11, entity.getHasDownloadSize());
        stmt.bindLong(12, entity.getProgress());
        stmt.bindLong(13, entity.getDownloadEngine());
        stmt.bindLong(14, entity.getIsCoerceComplete() ? 1L: 0L);
        stmt.bindLong(15, entity.getConpletedTime());
        stmt.bindLong(16, entity.getIsOfflineTask() ? 1L: 0L);
        stmt.bindLong(17, entity.getLinkType());

        String offlineCookie = entity.getOfflineCookie();
        if (offlineCookie != null) {
            stmt.bindString(18, offlineCookie);
        }

        String PikPakUrl = entity.getPikPakUrl();
        if (PikPakUrl != null) {
            stmt.bindString(19, PikPakUrl);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(20, token);
        }

        String jsonData = entity.getJsonData();
        if (jsonData != null) {
            stmt.bindString(21, jsonData);
        }
        stmt.bindLong(22, entity.getTime());
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadTask entity, long rowId) {
        // Copies the SQLite row id into the entity so later updates and deletes by key hit this
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadTask entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadTask entity) {
        // A null id marks a task that has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public DownloadTask readEntity(Cursor cursor, int offset) {
        // Arguments go to the DownloadTask constructor by position, so their order must match that
        // constructor's parameters as well as the column order. Only the id and the eight strings
        // are checked with isNull, since the NOT NULL columns cannot hold NULL. The two booleans
        // come back as getShort != 0, and the long columns (taskId, fileSize, hasDownloadSize,
        // time) use getLong so values above the int range are kept.
        DownloadTask entity = new DownloadTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // taskId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // magnet
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // torrentPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileSaveDir
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileName
            cursor.getInt(offset + 6), // status
            cursor.getInt(offset + 7), // downloadSpeed
            cursor.getInt(offset + 8), // fileIndex
            cursor.getLong(offset + 9), // fileSize
            cursor.getLong(offset + 10), // hasDownloadSize
            cursor.getInt(offset + 11), // progress
            cursor.getInt(offset + 12), // downloadEngine
            cursor.getShort(offset + 13) != 0, // isCoerceComplete
            cursor.getInt(offset + 14), // conpletedTime
            cursor.getShort(offset + 15) != 0, // isOfflineTask
            cursor.getInt(offset + 16), // linkType
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // offlineCookie
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // PikPakUrl
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // token
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // jsonData
            cursor.getLong(offset + 21) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadTask entity, int offset) {
        // Refills an existing task object in place with the same column order and null handling as
        // the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.getLong(offset + 1));
        entity.setMagnet(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTorrentPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileSaveDir(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setDownloadSpeed(cursor.getInt(offset + 7));
        entity.setFileIndex(cursor.getInt(offset + 8));
        entity.setFileSize(cursor.getLong(offset + 9));
        entity.setHasDownloadSize(cursor.getLong(offset + 10));
        entity.setProgress(cursor.getInt(offset + 11));
        entity.setDownloadEngine(cursor.getInt(offset + 12));
        // getShort != 0 turns the stored 1 or 0 back into true or false; any non-zero value reads
        // as true.
        entity.setIsCoerceComplete(cursor.getShort(offset + 13) != 0);
        entity.setConpletedTime(cursor.getInt(offset + 14));
        entity.setIsOfflineTask(cursor.getShort(offset + 15) != 0);
        entity.setLinkType(cursor.getInt(offset + 16));
        entity.setOfflineCookie(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPikPakUrl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setToken(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setJsonData(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTime(cursor.getLong(offset + 21));
     }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key at offset is read, so the base class can check its identity scope before
        // building a whole task.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
