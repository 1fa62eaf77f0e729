/*
 * Ties the five DAO classes to one database at schema version 2. The constructor registers each
 * DAO class so the base class builds a config for it, and newSession passes those configs to a
 * DaoSession. createAllTables and dropAllTables run the five table statements in a fixed order.
 * OpenHelper creates every table when a database is new. DevOpenHelper handles a version change by
 * dropping all five tables and recreating them, so stored rows do not survive an upgrade.
 */
package com.garrodex.magertdownload.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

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
     * The open helpers pass this version on, so raising it sends an existing database through
     * onUpgrade; with DevOpenHelper a file at version 1 opened at version 2 loses all its rows.
     */
    public static final int SCHEMA_VERSION = 2;

    static {
        NativeUtil.classes3Init0(166);
    }

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        BrowserFavoriteDao.createTable(db, ifNotExists);
        BrowserHistoryDao.createTable(db, ifNotExists);
        BrowserMultiWindowDao.createTable(db, ifNotExists);
        DownloadTaskDao.createTable(db, ifNotExists);
        MagnetParseHistoryDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        BrowserFavoriteDao.dropTable(db, ifExists);
        BrowserHistoryDao.dropTable(db, ifExists);
        BrowserMultiWindowDao.dropTable(db, ifExists);
        DownloadTaskDao.dropTable(db, ifExists);
        MagnetParseHistoryDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opening through DevOpenHelper means an older schema is dropped and recreated before the
        // session is built.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase and delegates to the Database
        // constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration makes the base class create a DaoConfig for that DAO; DaoSession looks
        // up all five by class, so leaving one out here makes session construction fail.
        registerDaoClass(BrowserFavoriteDao.class);
        registerDaoClass(BrowserHistoryDao.class);
        registerDaoClass(BrowserMultiWindowDao.class);
        registerDaoClass(DownloadTaskDao.class);
        registerDaoClass(MagnetParseHistoryDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Defaults to a session-wide identity scope, so loading the same row twice in one session
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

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
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only for a newly created database, which
            // has no tables yet.
            createAllTables(db, false);
        }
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
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS stops the drop failing for a table the older schema never had.
            dropAllTables(db, true);
            // Recreates the tables through OpenHelper.onCreate without IF NOT EXISTS, which works
            // because every table was dropped just above.
            onCreate(db);
        }
    }

}
