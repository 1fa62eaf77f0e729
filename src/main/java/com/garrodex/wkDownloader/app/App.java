package com.garrodex.wkDownloader.app;

import androidx.appcompat.app.AppCompatDelegate;

import com.garrodex.magertdownload.app.BaseApp;
import com.garrodex.wkDownloader.utils.DarkThemeUtil;
import com.garrodex.wkDownloader.utils.SettingUtils;
import com.kongzue.dialogx.DialogX;

import org.litepal.LitePal;

/**
 * The application. BaseApp.onCreate opens the database (App.getDaoSession()); the libraries that
 * need the application context (utilcode, DialogX, LitePal) are started here.
 */
public class App extends BaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
        com.blankj.utilcode.util.Utils.init(this);
        DialogX.init(this);
        LitePal.initialize(this);
        applyThemeType();
    }

    /**
     * The day/night choice of the Me and Settings screens ("主题类型": 0 day, 1 night, 2 system)
     * is applied again at every start.
     */
    private void applyThemeType() {
        switch (SettingUtils.getIntSetting("主题类型", 0)) {
            case 0:
                DarkThemeUtil.setDarkTheme(false);
                break;
            case 1:
                DarkThemeUtil.setDarkTheme(true);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
    }
}
