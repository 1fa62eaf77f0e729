/*
 * Static native helpers that convert between an id String and long ids, a HashSet<Long> or a
 * long[]. Two of them take an existing String together with a single long.
 */
package com.cyvolio.download.proguard;

import com.nmmedit.protect.NativeUtil;

import java.util.HashSet;

public class IdListCodec
{
  static {
	  NativeUtil.classes3Init0(274);
  }
  
  public native static String a(String idStr, long id);
  
  public native static HashSet<Long> a(String idStr);
  
  public native static String a(HashSet<Long> ids);
  
  public native static String a(long[] ids);
  
  public native static String b(String idStr, long id);

}
