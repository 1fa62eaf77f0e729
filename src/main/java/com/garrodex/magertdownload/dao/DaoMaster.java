package com.garrodex.magertdownload.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nmmedit.protect.NativeUtil;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value is passed both to the master and to OpenHelper. Raising it makes a database file
     * stored at a lower version go through onUpgrade on its next open.
     */
    public static final int SCHEMA_VERSION = 2;

    static {
        NativeUtil.classes3Init0(166);
    }

    /** Creates underlying database table using DAOs. */
    public native static void createAllTables(Database db, boolean ifNotExists);

    /** Drops underlying database table using DAOs. */
    public native static void dropAllTables(Database db, boolean ifExists);

    public native static DaoSession newDevSession(Context context, String name);

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO that the DaoSession constructor looks up must be registered here. For an
        // unregistered class, daoConfigMap returns null and the session constructor throws on
        // clone().
        registerDaoClass(BrowserFavoriteDao.class);
        registerDaoClass(BrowserHistoryDao.class);
        registerDaoClass(BrowserMultiWindowDao.class);
        registerDaoClass(DownloadTaskDao.class);
        registerDaoClass(MagnetParseHistoryDao.class);
    }

    @Override
    public native DaoSession newSession();

    @Override
    public native DaoSession newSession(IdentityScopeType type);

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        static {
            NativeUtil.classes3Init0(202);
        }
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public native void onCreate(Database db);
    }

    public static class DevOpenHelper extends OpenHelper {
        static {
            NativeUtil.classes3Init0(188);
        }
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public native void onUpgrade(Database db, int oldVersion, int newVersion);
    }

}
