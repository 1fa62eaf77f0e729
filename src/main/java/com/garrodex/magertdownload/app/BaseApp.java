package com.garrodex.magertdownload.app;

import android.app.Application;
import android.content.Context;

import com.nmmedit.protect.NativeUtil;
import com.garrodex.magertdownload.dao.DaoSession;

/**
 * Abstract, so Android cannot instantiate it; the manifest must name a concrete subclass as the
 * application.
 */
public abstract class BaseApp extends Application {
    static {
        NativeUtil.classes3Init0(282);
    }

    private static Context mAppContext;
    private static Application application;

    @Override
    public native void onCreate();


    public static native void initDaoDatabase();

    /**
     * Static, so one session is shared by the whole process rather than held per instance.
     */
    private static DaoSession daoSession;

    public static native DaoSession getDaoSession();

    public static native Context getAppContext();

    public static native Application getApp();

    public static native void initHttp();

}
