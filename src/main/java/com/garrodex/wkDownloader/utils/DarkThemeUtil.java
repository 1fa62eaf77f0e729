package com.garrodex.wkDownloader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * Day/night mode: what the system shows now, and the app-wide mode set through AppCompat.
 */
public class DarkThemeUtil {

    /**
     * Whether the given context currently shows night colours (system dark mode, or the night
     * mode the app has set).
     */
    public static boolean systemIsInDarkMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * true: always night; false: always day. Applies to the AppCompat activities created from now
     * on: a BaseActivity keeps the mode it was created in (keepMode), so the caller recreates or
     * finishes the open screens itself, and each is rebuilt once.
     */
    public static void setDarkTheme(boolean dark) {
        AppCompatDelegate.setDefaultNightMode(dark
                ? AppCompatDelegate.MODE_NIGHT_YES
                : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Follows the system's day/night setting from now on.
     */
    public static void applySystemMode(Activity activity) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Called by BaseActivity before its context is attached: the activity takes the mode set now
     * as its own, so a later setDefaultNightMode does not recreate it.
     */
    public static void keepMode(AppCompatActivity activity) {
        activity.getDelegate().setLocalNightMode(AppCompatDelegate.getDefaultNightMode());
    }
}
