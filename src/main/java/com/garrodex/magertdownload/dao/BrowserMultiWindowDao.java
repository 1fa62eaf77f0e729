/*
 * Maps BrowserMultiWindow entities to rows of the BROWSER_MULTI_WINDOW table for greenDAO. The
 * table has six columns, with COVER_PATH sitting between URL and ICON_URL. Properties ordinals fix
 * every position: the bind position is ordinal plus one, and the cursor read is offset plus
 * ordinal. Inserts leave id null so SQLite assigns it, and updateKeyAfterInsert copies it into the
 * entity. getKey, hasKey and readKey expose that id to the base class.
 */
package com.garrodex.magertdownload.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.nmmedit.protect.NativeUtil;
import com.garrodex.magertdownload.entity.BrowserMultiWindow;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BROWSER_MULTI_WINDOW".
*/
public class BrowserMultiWindowDao extends AbstractDao<BrowserMultiWindow, Long> {

    /**
     * createTable and dropTable use this name as a literal too, so all three must change together.
     */
    public static final String TABLENAME = "BROWSER_MULTI_WINDOW";

    static {
        NativeUtil.classes3Init0(111);
    }

    /**
     * Properties of entity BrowserMultiWindow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 5 follow the column order; Id alone is the primary key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        /**
         * CoverPath at ordinal 3 shifts IconUrl to ordinal 4 and Time to 5, unlike the favorites
         * and history tables.
         */
        public final static Property CoverPath = new Property(3, String.class, "coverPath", false, "COVER_PATH");
        public final static Property IconUrl = new Property(4, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
    }


    public BrowserMultiWindowDao(DaoConfig config) {
        super(config);
    }
    
    public BrowserMultiWindowDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true keeps an existing table instead of letting CREATE fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Six columns; _id uses AUTOINCREMENT, so an insert with no id gets one above every id
        // this table has used.
        db.execSQL("CREATE TABLE " + constraint + "\"BROWSER_MULTI_WINDOW\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"URL\" TEXT," + // 2: url
                "\"COVER_PATH\" TEXT," + // 3: coverPath
                "\"ICON_URL\" TEXT," + // 4: iconUrl
                "\"TIME\" INTEGER NOT NULL );"); // 5: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BROWSER_MULTI_WINDOW\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BrowserMultiWindow entity) {
        // The reused statement is cleared first so a null field skipped below binds as SQL NULL
        // rather than keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // An entity without an id leaves position 1 unbound and SQLite assigns _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        // Example: coverPath is ordinal 3, so it binds at position 4 and readEntity reads it at
        // offset + 3.
        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(4, coverPath);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(5, iconUrl);
        }
        // Time is ordinal 5, bound at 6 with no null check because its column is NOT NULL.
        stmt.bindLong(6, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BrowserMultiWindow entity) {
        // Same bindings for Android's SQLiteStatement; keep it identical to the DatabaseStatement
        // overload.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(4, coverPath);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(5, iconUrl);
        }
        stmt.bindLong(6, entity.getTime());
    }

    @Override
    protected final Long updateKeyAfterInsert(BrowserMultiWindow entity, long rowId) {
        // Stores the SQLite row id in the entity so later key-based updates and deletes reach this
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BrowserMultiWindow entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BrowserMultiWindow entity) {
        // A null id marks an entity that has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public BrowserMultiWindow readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so this works when they start partway through a
        // wider cursor; each nullable column is tested with isNull, and time is read directly
        // because its column is NOT NULL.
        BrowserMultiWindow entity = new BrowserMultiWindow( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // coverPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // iconUrl
            cursor.getLong(offset + 5) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BrowserMultiWindow entity, int offset) {
        // Overwrites an existing object's fields in the same order and with the same null handling
        // as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCoverPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIconUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
     }

    /**
     * Only the key at offset is read, so the base class can look in its identity scope before
     * building an entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
