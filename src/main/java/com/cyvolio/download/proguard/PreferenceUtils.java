/*
 * Static native readers keyed by a Context and a name. The boolean, int, long and String overloads
 * each take a default of the same type, beside a private reader that returns Object. The other
 * methods take only a Context and return an int, a String or a Bundle.
 */
package com.cyvolio.download.proguard;

import android.content.Context;
import android.os.Bundle;

import com.nmmedit.protect.NativeUtil;

public class PreferenceUtils
{
  /**
   * No Java code in this class reads TAG.
   */
  private static final String TAG = "ContextUtils";
  
  static {
	  NativeUtil.classes3Init0(265);
  }
  
  private native static Object a(Context context, String name);
  
  public native static boolean a(Context context, String name, boolean defaultValue);

  public native static int a(Context context, String name, int defaultValue);

  public native static long a(Context context, String name, long defaultValue);

  public native static String a(Context context, String name, String defaultValue);

  public native static int c(Context context);
  
  public native static String a(Context context);
  
  public native static String b(Context context);
  
  public native static Bundle d(Context context);

}
