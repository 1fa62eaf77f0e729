package com.garrodex.wkDownloader.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Toast;

/**
 * magertdownload.util.Utils (putTextIntoClip, isWifi) plus the system intents of the screens.
 */
public class Utils extends com.garrodex.magertdownload.util.Utils {

    /**
     * The text on the clipboard, or null when it holds none.
     */
    public static String getClipboardText(Context context) {
        if (context == null) {
            return null;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    /**
     * Starts the launcher screen of an installed app, or says it is not installed.
     */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(context, "未安装该应用", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens a web address in the browser. Throws when no app can open it; callers that care catch.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the join page of a QQ group in the QQ app.
     */
    public static void openQQqun(Context context, String key) {
        openInQQ(context, "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                + Uri.encode(key));
    }

    /**
     * Opens a chat with a QQ number in the QQ app.
     */
    public static void openQQ(Context context, String qq) {
        openInQQ(context, "mqqwpa://im/chat?chat_type=wpa&uin=" + Uri.encode(qq));
    }

    private static void openInQQ(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "未安装手机QQ或安装的版本不支持", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Whether the system leaves this app out of battery optimisation (always true before Android 6,
     * which has none).
     */
    public static boolean isIgnoringBatteryOptimizations(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
    }

    /**
     * Asks the system to leave this app out of battery optimisation; when it already is, opens the
     * system list where the user can change it back.
     */
    public static void ignoreBatteryOptimization(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent;
        if (isIgnoringBatteryOptimizations(activity)) {
            intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + activity.getPackageName()));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "无法打开电池优化设置", Toast.LENGTH_SHORT).show();
        }
    }
}
