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
     * Table and column names live in the database file, so changing one needs a schema upgrade.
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
         * CoverPath takes ordinal 3, which pushes IconUrl to 4 and Time to 5, so readEntity finds
         * Time at offset + 5. Inserting a property in the middle shifts every later ordinal, and
         * ordinals must stay gap-free from 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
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
    public native static void createTable(Database db, boolean ifNotExists);

    /** Drops the underlying database table. */
    public native static void dropTable(Database db, boolean ifExists);

    @Override
    protected final native void bindValues(DatabaseStatement stmt, BrowserMultiWindow entity);

    @Override
    protected final native void bindValues(SQLiteStatement stmt, BrowserMultiWindow entity);

    @Override
    protected final native Long updateKeyAfterInsert(BrowserMultiWindow entity, long rowId);

    @Override
    public native Long getKey(BrowserMultiWindow entity);

    @Override
    public native boolean hasKey(BrowserMultiWindow entity);

    @Override
    protected final native boolean isEntityUpdateable();

    @Override
    public native BrowserMultiWindow readEntity(Cursor cursor, int offset);

    @Override
    public native void readEntity(Cursor cursor, BrowserMultiWindow entity, int offset);

    @Override
    public native Long readKey(Cursor cursor, int offset);

}
