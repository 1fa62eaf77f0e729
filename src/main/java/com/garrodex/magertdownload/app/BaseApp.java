package com.garrodex.magertdownload.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.nmmedit.protect.NativeUtil;
import com.garrodex.magertdownload.dao.DaoMaster;
import com.garrodex.magertdownload.dao.DaoSession;
import com.garrodex.magertdownload.dao.DatabaseContext;

/**
 * Abstract, so Android cannot instantiate it; the manifest must name a concrete subclass as the
 * application.
 */
public abstract class BaseApp extends Application {
    static {
        NativeUtil.classes3Init0(282);
    }

    private static final String TAG = "BaseApp";
    /**
     * File name of the database; DatabaseContext puts it in BaseAppConfig.DATABASE_SAVE_PATH.
     */
    public static final String DATABASE_NAME = "download.db";

    private static Context mAppContext;
    private static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = getApplicationContext();
        application = this;
        initDaoDatabase();
        initHttp();
    }


    /**
     * Opens (or creates) the database file and replaces the shared session. Public so it can run
     * again once the storage permission is granted. A failure leaves the session as it was (null at
     * the first start), and the screens then ask for that permission.
     */
    public static void initDaoDatabase() {
        try {
            DaoMaster.DevOpenHelper helper =
                    new DaoMaster.DevOpenHelper(new DatabaseContext(mAppContext), DATABASE_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        } catch (Exception e) {
            Log.e(TAG, "initDaoDatabase: " + e);
        }
    }

    /**
     * Static, so one session is shared by the whole process rather than held per instance.
     */
    private static DaoSession daoSession;

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public static Application getApp() {
        return application;
    }

    /**
     * HttpClient builds its own OkHttp client when its class loads, so nothing has to be set up
     * here.
     */
    public static void initHttp() {
    }

}
