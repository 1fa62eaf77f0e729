/*
 * Declares only native static helpers for deep-copying lists and objects and for casting an Object
 * to a typed List; none has a Java body.
 */
package com.garrodex.magertdownload.util;

import com.nmmedit.protect.NativeUtil;

import java.util.List;

public class ListUtil {
    static {
        NativeUtil.classes3Init0(67);
    }

    public native static <E> List<E> deepCopy(List<E> src);

    public native static Object copyObj(Object dest);

    public native static List<?> copyList(List<?> src);


    public native static <T> List<T> castList(Object obj, Class<T> elementType);


}
