/*
 * Keeps one process-wide instance, created at class initialization, that holds a HashMap from Long
 * ids to Long values and a private lock object. All access goes through native methods.
 */
package com.cyvolio.download.proguard;

import com.nmmedit.protect.NativeUtil;

import java.util.HashMap;

public class TaskIdMap {
    static {
        NativeUtil.classes3Init0(93);
    }

    /**
     * Not final; created eagerly when the class is initialized.
     */
    private static TaskIdMap INSTANCE = new TaskIdMap();

    private final Object lock = new Object();
    /**
     * Keys and values are boxed Long, so each long argument is autoboxed on entry.
     */
    private final HashMap<Long, Long> map = new HashMap<>();

    public static native TaskIdMap a();

    public native boolean c();

    public native void a(long id, long value);

    public native boolean b(long id);

    public native long c(long id);

    public native void b();

    public native void a(long id);

    public native boolean d();
}
