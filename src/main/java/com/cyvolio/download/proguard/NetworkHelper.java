/*
 * Implements NetworkStateSource with each of its eight methods native; the only Java state is the
 * Context passed to the constructor.
 */
package com.cyvolio.download.proguard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;

import com.nmmedit.protect.NativeUtil;

public class NetworkHelper implements NetworkStateSource {
    static {
        NativeUtil.classes3Init0(155);
    }

    private Context context;

    public NetworkHelper(Context context){
        this.context = context;
    }

    /**
     * Returns a boxed Long, which can be null, unlike the primitive long returned by a().
     */
    @Override
    public native Long d();

    @Override
    public native void a(Intent intent);

    @Override
    public native boolean b();

    @Override
    public native Long e();

    @Override
    public native long a();

    @Override
    public native boolean c();

    @Override
    public native NetworkInfo a(int networkType);

    /**
     * Declares the checked PackageManager.NameNotFoundException, so callers must catch or rethrow
     * it.
     */
    @Override
    public native boolean a(int permissionType, String perm) throws PackageManager.NameNotFoundException;
}
