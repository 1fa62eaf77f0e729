/*
 * Like TaskIdSet, this keeps one eagerly built instance behind a private constructor, but it
 * stores String keys. Its native methods take a long task id and an int count.
 */
package com.cyvolio.download.proguard;

import com.nmmedit.protect.NativeUtil;

import java.util.HashSet;

public class TaskKeyStore {
    static {
        NativeUtil.classes3Init0(91);
    }

    private static TaskKeyStore INSTANCE = new TaskKeyStore();

    private final HashSet<String> keys;

    public static native TaskKeyStore a();

    private TaskKeyStore() {
        // Assigned once here, so every use of the instance shares this same set.
        this.keys = new HashSet<>();
    }

    public native void a(long taskId, int count);

    public native boolean b(long taskId, int count);

    public native String c(long taskId, int count);
}
