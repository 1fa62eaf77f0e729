package com.garrodex.magertdownload.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.lxj.xpopup.XPopup;
import com.garrodex.magertdownload.app.BaseApp;
import com.garrodex.magertdownload.plugin.ui.PluginStartFailedPopup;

/**
 * 下载插件: a separate app (PluginConfig.PACKAGE_NAME) whose service the app would bind. The plugin
 * cannot be had here, so it is reported as not installed and its service as not connected.
 */
public class PluginHelper {

    // 插件服务是否已连接; nothing binds it in this build
    private static boolean isServiceConnected = false;

    public static boolean isIsServiceConnected() {
        return isServiceConnected;
    }

    // 是否安装了插件
    public static boolean isInstallPlugin() {
        Context context = BaseApp.getAppContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(PluginConfig.PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 启动插件
    public static void startPlugin(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(PluginConfig.PACKAGE_NAME);
        if (intent == null) {
            showBindServiceFailed();
            return;
        }
        activity.startActivity(intent);
        if (!isServiceConnected) {
            showBindServiceFailed();
        }
    }

    // 插件是否可用(已安装且已连接)
    public static boolean isOperation() {
        return isServiceConnected && isInstallPlugin();
    }

    // 插件启动失败提示
    public static void showBindServiceFailed() {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new XPopup.Builder(activity)
                .asCustom(new PluginStartFailedPopup(activity))
                .show();
    }
}
