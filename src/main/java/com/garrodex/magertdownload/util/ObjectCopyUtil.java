/*
 * Exposes one native static copyObj; it has no Java body.
 */
package com.garrodex.magertdownload.util;

import com.nmmedit.protect.NativeUtil;

public class ObjectCopyUtil {
    static {
        NativeUtil.classes3Init0(201);
    }

    public native static Object copyObj(Object dest);
}
