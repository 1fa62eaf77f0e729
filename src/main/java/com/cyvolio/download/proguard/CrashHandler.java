/*
 * Implements Thread.UncaughtExceptionHandler with a private constructor and a static instance
 * field, and the static native a() returns a CrashHandler. Setup through a(Context) or a(Context,
 * String), the Throwable helpers and uncaughtException are all native. The Java side only prepares
 * an empty device-info map and a date formatter.
 */
package com.cyvolio.download.proguard;

import android.content.Context;

import com.nmmedit.protect.NativeUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler
  implements Thread.UncaughtExceptionHandler
{
  private static final String TAG = "CrashHandler";
  private static CrashHandler instance;
  private Context context;
  /**
   * Private and not written by any Java code here, so only the native methods can set or use it.
   */
  private Thread.UncaughtExceptionHandler defaultHandler;
  private Map<String, String> deviceInfo;
  private DateFormat dateFormat;
  private String versionName;
  
  static {
	  NativeUtil.classes3Init0(271);
  }
  
  private CrashHandler()
  {
    // The map starts empty. No Java code in this class adds to it after construction.
    this.deviceInfo = new HashMap();
    // The yyMMdd pattern gives six digits, two each for year, month and day, with no separators
    // and no time of day.
    this.dateFormat = new SimpleDateFormat("yyMMdd");
  }
  
  public native static CrashHandler a();
  
  public native String b(Throwable throwable);
  
  public native boolean a(Throwable throwable);
  
  public native void a(Context context);
  
  public native void a(Context context, String versionName);
  
  @Override
  public native void uncaughtException(Thread thread, Throwable ex);

}
