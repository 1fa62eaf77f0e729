/*
 * Two static native methods that each take a key: one turns an input String into a String, the
 * other turns two Strings into an int.
 */
package com.cyvolio.download.proguard;

import com.nmmedit.protect.NativeUtil;

public class StringCodec
{
  static {
	  NativeUtil.classes3Init0(267);
  }
  
  public native static String a(String input, String key);
  
  public native static int a(String first, String second, String key);

}
