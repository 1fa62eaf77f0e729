/*
 * Declares static native methods that take strings, byte arrays or a Context and return strings or
 * bytes, so all their work is done in native code. The static initializer calls NativeUtil and
 * then loads the flashapp library. If loading throws any Error or Exception, it is printed and
 * swallowed, so class initialization still completes.
 */
package com.garrodex.magertdownload.helper;

import android.content.Context;

import com.nmmedit.protect.NativeUtil;

public class EncryptHelper {
    private static boolean enabled = true;

    static {
        NativeUtil.classes3Init0(170);
        try {
            // If this load fails, the failure shows up later, as an UnsatisfiedLinkError at the
            // first native call that needs the library.
            System.loadLibrary("flashapp");
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
    }

    private static native String b(String data);

    public static native void a(String path);

    private static native byte[] native_encrypt(int flag, String str, String content, String token, boolean encode);

    public static native String a(int flag, String str, String content, String token);

    public static native String a(int flag, String str, String content, String token, boolean encode);

    public static native String a();

    public static native String a(final Context context, final byte[] data);

    private static native String native_abi();
    private static native String native_run_task(final Context context, final byte[] data);
    private static native void native_set_crash_path(String path);
}
