/*
 * Holds just two static native String-to-String functions, a and b.
 */
package com.cyvolio.download.proguard;

import com.nmmedit.protect.NativeUtil;

public class StringUtil
{
  static {
	  NativeUtil.classes3Init0(269);
  }
  
  public native static String a(String s);
  
  public native static String b(String s);

}
