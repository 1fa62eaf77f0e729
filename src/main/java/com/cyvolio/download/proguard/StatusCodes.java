/*
 * Static native conversions between int status values and Strings, plus an int-to-int map b(int)
 * and a private boolean check on a String.
 */
package com.cyvolio.download.proguard;

import com.nmmedit.protect.NativeUtil;

public class StatusCodes
{
  static {
	  NativeUtil.classes3Init0(261);
  }
  
  private native static boolean b(String value);
  
  public native static String a(int status);
  
  public native static int a(String value);
  
  public native static int b(int status);

}
