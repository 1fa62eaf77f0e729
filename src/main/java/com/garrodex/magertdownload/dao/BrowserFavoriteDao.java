/*
 * Maps BrowserFavorite entities to rows of the BROWSER_FAVORITE table for greenDAO. createTable
 * defines five columns in the order of the Properties ordinals. bindValues writes an entity into
 * an insert or update statement at position ordinal plus one. readEntity reads a cursor row back
 * at offset plus ordinal. After an insert, updateKeyAfterInsert stores the new row id in the
 * entity, and getKey, hasKey and readKey expose that id to the base class.
 */
package com.garrodex.magertdownload.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.nmmedit.protect.NativeUtil;
import com.garrodex.magertdownload.entity.BrowserFavorite;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BROWSER_FAVORITE".
*/
public class BrowserFavoriteDao extends AbstractDao<BrowserFavorite, Long> {

    /**
     * createTable and dropTable repeat this name as a literal, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "BROWSER_FAVORITE";

    static {
        NativeUtil.classes3Init0(68);
    }

    /**
     * Properties of entity BrowserFavorite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 4 give each column's cursor position and, plus one, its bind position; Id
         * is the only primary key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property IconUrl = new Property(3, String.class, "iconUrl", false, "ICON_URL");
        /**
         * Time is a primitive long with no null state, matching its NOT NULL column.
         */
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
    }


    public BrowserFavoriteDao(DaoConfig config) {
        super(config);
    }
    
    public BrowserFavoriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is instead of the statement
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with a NULL _id gets an id
        // higher than any this table has used.
        db.execSQL("CREATE TABLE " + constraint + "\"BROWSER_FAVORITE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"URL\" TEXT," + // 2: url
                "\"ICON_URL\" TEXT," + // 3: iconUrl
                "\"TIME\" INTEGER NOT NULL );"); // 4: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BROWSER_FAVORITE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BrowserFavorite entity) {
        // The statement is reused across entities, so bindings are cleared first; a field skipped
        // below for being null then goes in as SQL NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 unbound, so on insert SQLite assigns the next _id.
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

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }
        // Position 5 is Time's ordinal 4 plus one; it is bound unconditionally because the column
        // is NOT NULL.
        stmt.bindLong(5, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BrowserFavorite entity) {
        // Same bindings as the DatabaseStatement overload but for Android's SQLiteStatement; a
        // change to one must be copied to the other.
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

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }
        stmt.bindLong(5, entity.getTime());
    }

    @Override
    protected final Long updateKeyAfterInsert(BrowserFavorite entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so later updates and deletes by
        // key hit this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BrowserFavorite entity) {
        // A null entity yields a null key here instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BrowserFavorite entity) {
        // An entity with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public BrowserFavorite readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so this also works when the table's columns
        // start partway through a wider cursor; isNull is checked first for id because getLong
        // returns a primitive and cannot express NULL.
        BrowserFavorite entity = new BrowserFavorite( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconUrl
            cursor.getLong(offset + 4) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BrowserFavorite entity, int offset) {
        // Overwrites the fields of an existing object from the same column layout as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
     }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key at offset, letting the base class look an entity up in its
        // identity scope before building a new one.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
