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
     * Table and column names are stored in the database file, so renaming any of them needs a
     * schema upgrade, not just a code edit.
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
         * Ordinals must run from 0 to n-1 without gaps and follow column order, because readEntity
         * reads each column at offset + ordinal. For example, Time is read at offset + 4. Id is a
         * nullable Long, and "_id" is the column name Android cursor adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property IconUrl = new Property(3, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
    }


    public BrowserFavoriteDao(DaoConfig config) {
        super(config);
    }
    
    public BrowserFavoriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public native static void createTable(Database db, boolean ifNotExists);

    /** Drops the underlying database table. */
    public native static void dropTable(Database db, boolean ifExists);

    @Override
    protected final native void bindValues(DatabaseStatement stmt, BrowserFavorite entity);

    @Override
    protected final native void bindValues(SQLiteStatement stmt, BrowserFavorite entity);

    @Override
    protected final native Long updateKeyAfterInsert(BrowserFavorite entity, long rowId);

    @Override
    public native Long getKey(BrowserFavorite entity);

    @Override
    public native boolean hasKey(BrowserFavorite entity);

    @Override
    protected final native boolean isEntityUpdateable();

    @Override
    public native BrowserFavorite readEntity(Cursor cursor, int offset);

    @Override
    public native void readEntity(Cursor cursor, BrowserFavorite entity, int offset);

    @Override
    public native Long readKey(Cursor cursor, int offset);

}
