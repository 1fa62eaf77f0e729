/*
 * A Thread subclass that holds one fixed StorageManager for its native run method.
 */
package com.cyvolio.download.proguard;

import com.nmmedit.protect.NativeUtil;

class CleanupThread extends Thread {
    static {
        NativeUtil.classes3Init0(248);
    }

    final StorageManager storage;

    CleanupThread(StorageManager storage) {
        this.storage = storage;
    }

    @Override
    public native void run();
}
