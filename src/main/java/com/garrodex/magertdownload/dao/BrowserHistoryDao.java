package com.garrodex.magertdownload.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.nmmedit.protect.NativeUtil;
import com.garrodex.magertdownload.entity.BrowserHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BROWSER_HISTORY".
*/
public class BrowserHistoryDao extends AbstractDao<BrowserHistory, Long> {

    /**
     * These names are persisted in existing databases, so a rename here needs a schema upgrade as
     * well.
     */
    public static final String TABLENAME = "BROWSER_HISTORY";

    static {
        NativeUtil.classes3Init0(124);
    }

    /**
     * Properties of entity BrowserHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals are the column positions used with the cursor offset and must run from 0 to n-1
         * without gaps. For example, Time sits at offset + 4. The nullable Long Id maps to "_id",
         * the key column Android cursor adapters look for.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property IconUrl = new Property(3, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
    }


    public BrowserHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public BrowserHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public native static void createTable(Database db, boolean ifNotExists);

    /** Drops the underlying database table. */
    public native static void dropTable(Database db, boolean ifExists);

    @Override
    protected final native void bindValues(DatabaseStatement stmt, BrowserHistory entity);

    @Override
    protected final native void bindValues(SQLiteStatement stmt, BrowserHistory entity);

    @Override
    protected final native Long updateKeyAfterInsert(BrowserHistory entity, long rowId);

    @Override
    public native Long getKey(BrowserHistory entity);

    @Override
    public native boolean hasKey(BrowserHistory entity);

    @Override
    protected final native boolean isEntityUpdateable();

    @Override
    public native BrowserHistory readEntity(Cursor cursor, int offset);

    @Override
    public native void readEntity(Cursor cursor, BrowserHistory entity, int offset);

    @Override
    public native Long readKey(Cursor cursor, int offset);

}
