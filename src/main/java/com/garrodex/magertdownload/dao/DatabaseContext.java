package com.garrodex.magertdownload.dao;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.nmmedit.protect.NativeUtil;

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
    public native SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler);

    @Override
    public native SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory);

    @Override
    public native File getDatabasePath(String name);

}
