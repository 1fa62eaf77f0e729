// Stand-in for the private com.one.security library: runs a task on the main thread.
package com.one.security.util;

import android.os.Handler;
import android.os.Looper;

public final class UiKit {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UiKit() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
