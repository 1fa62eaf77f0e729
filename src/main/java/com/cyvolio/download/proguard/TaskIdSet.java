/*
 * The private constructor limits creation to this class; the one instance, built at class
 * initialization, wraps a HashSet of Long ids.
 */
package com.cyvolio.download.proguard;

import com.nmmedit.protect.NativeUtil;

import java.util.HashSet;

public class TaskIdSet {
    static {
        NativeUtil.classes3Init0(157);
    }

    private static TaskIdSet INSTANCE = new TaskIdSet();

    /**
     * Starts empty, and a HashSet keeps at most one copy of each id.
     */
    private final HashSet<Long> ids = new HashSet<>();

    public static native TaskIdSet a();

    private TaskIdSet() {
    }

    public native void a(long id);

    public native boolean b(long id);
}
