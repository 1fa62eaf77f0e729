package com.garrodex.magertdownload.dao;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.nmmedit.protect.NativeUtil;
import com.garrodex.magertdownload.app.BaseAppConfig;

import java.io.File;

/**
 * Overrides the methods SQLiteOpenHelper uses to locate and open its file, so a helper built with
 * this context opens whatever database these methods return.
 */
public class DatabaseContext extends ContextWrapper {
    static{
        NativeUtil.classes3Init0(234);
    }

    public DatabaseContext(Context base) {
        super(base);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    /**
     * The database lives in BaseAppConfig.DATABASE_SAVE_PATH on external storage, so it outlives a
     * reinstall. No fallback to the app's own folder: without storage access the open fails and
     * BaseApp leaves the session null.
     */
    @Override
    public File getDatabasePath(String name) {
        File dir = new File(BaseAppConfig.DATABASE_SAVE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

}
