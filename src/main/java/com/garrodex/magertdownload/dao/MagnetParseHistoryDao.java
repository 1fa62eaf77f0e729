/*
 * Maps MagnetParseHistory entities to rows of the MAGNET_PARSE_HISTORY table for greenDAO. There
 * are seven columns: _id, five nullable TEXT columns and a NOT NULL TIME. Every column's position
 * is fixed by its Properties ordinal. bindValues binds at ordinal plus one, and readEntity reads
 * at offset plus ordinal. Inserts leave id null so SQLite picks the row id, which
 * updateKeyAfterInsert copies into the entity; getKey, hasKey and readKey expose that id to the
 * base class.
 */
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
     * The same name appears as a literal in createTable and dropTable, so all three must change
     * together.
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
         * Ordinals 0 to 6 follow the column order in createTable; Id alone is the primary key and
         * maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TorrentName = new Property(1, String.class, "torrentName", false, "TORRENT_NAME");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property TorrentFilePath = new Property(3, String.class, "torrentFilePath", false, "TORRENT_FILE_PATH");
        /**
         * FileSize is a String here, stored in a TEXT column, so ordering or comparing by it is
         * text order: "9" sorts after "10".
         */
        public final static Property FileSize = new Property(4, String.class, "fileSize", false, "FILE_SIZE");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        /**
         * Time is a primitive long and the only NOT NULL field besides the key.
         */
        public final static Property Time = new Property(6, long.class, "time", false, "TIME");
    }


    public MagnetParseHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public MagnetParseHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true keeps an existing table instead of letting CREATE fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id uses AUTOINCREMENT, so a row inserted without an id gets one higher than any this
        // table has used; FILE_SIZE is TEXT to match the String field.
        db.execSQL("CREATE TABLE " + constraint + "\"MAGNET_PARSE_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TORRENT_NAME\" TEXT," + // 1: torrentName
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"TORRENT_FILE_PATH\" TEXT," + // 3: torrentFilePath
                "\"FILE_SIZE\" TEXT," + // 4: fileSize
                "\"URL\" TEXT," + // 5: url
                "\"TIME\" INTEGER NOT NULL );"); // 6: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAGNET_PARSE_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MagnetParseHistory entity) {
        // The statement is reused between entities, so it is cleared first; a null field skipped
        // below then binds as SQL NULL rather than the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving position 1 unbound for a null id lets SQLite assign _id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // The five strings bind at positions 2 to 6, ordinals 1 to 5 plus one, and each is skipped
        // when null.
        String torrentName = entity.getTorrentName();
        if (torrentName != null) {
            stmt.bindString(2, torrentName);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        String torrentFilePath = entity.getTorrentFilePath();
        if (torrentFilePath != null) {
            stmt.bindString(4, torrentFilePath);
        }

        // Example: fileSize is ordinal 4, so it binds at position 5 and readEntity reads it at
        // offset + 4.
        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(5, fileSize);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
        // Time's ordinal 6 gives bind position 7; it has no null check because its column is NOT
        // NULL.
        stmt.bindLong(7, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MagnetParseHistory entity) {
        // Same bindings for Android's SQLiteStatement; keep it identical to the DatabaseStatement
        // overload.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String torrentName = entity.getTorrentName();
        if (torrentName != null) {
            stmt.bindString(2, torrentName);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        String torrentFilePath = entity.getTorrentFilePath();
        if (torrentFilePath != null) {
            stmt.bindString(4, torrentFilePath);
        }

        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(5, fileSize);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
        stmt.bindLong(7, entity.getTime());
    }

    @Override
    protected final Long updateKeyAfterInsert(MagnetParseHistory entity, long rowId) {
        // Stores the SQLite row id in the entity so later key-based updates and deletes reach this
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MagnetParseHistory entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MagnetParseHistory entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public MagnetParseHistory readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus ordinal, so the columns may start partway through a
        // wider cursor. The id and the five strings are checked with isNull, and an empty TEXT
        // value stays an empty string, not null. Time is read directly as its column is NOT NULL.
        MagnetParseHistory entity = new MagnetParseHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // torrentName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // torrentFilePath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileSize
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.getLong(offset + 6) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MagnetParseHistory entity, int offset) {
        // Overwrites an existing object's fields from the same columns, in the same order and with
        // the same null handling as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTorrentName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTorrentFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileSize(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Unlike the strings, time has no isNull check; the NOT NULL constraint on TIME means
        // every stored row has a value.
        entity.setTime(cursor.getLong(offset + 6));
     }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key at offset, so the base class can consult its identity scope before
        // building a full entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
