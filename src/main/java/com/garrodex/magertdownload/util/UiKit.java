/*
 * Main-thread helpers; the Java part only creates one Handler on the main looper in the static
 * initializer, after the classes3Init0 call. Sleeping, posting and dp conversion are native.
 */
package com.garrodex.magertdownload.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nmmedit.protect.NativeUtil;

public class UiKit {
    /**
     * One Handler for the whole class, bound to the main looper once the class is initialized.
     */
    private static final Handler gUiHandler;

    static {
        NativeUtil.classes3Init0(42);
        gUiHandler = new Handler(Looper.getMainLooper());
    }

    public native static void sleep();

    public native static void sleep(long timeMillis);

    public native static Handler getUiHandler();

    public native static void post(Runnable action);

    public native static void postDelayed(long delayInMillis, Runnable runnable);

    public native static int dpToPx(Context context, int dp);
}
