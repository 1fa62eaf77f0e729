/*
 * Creates a static instance when the class loads, after the NativeUtil call in the first static
 * block, and the native static a() returns an UploadConfig. The instance keeps a Context and a
 * Snapshot of three long totals. Its methods are native and take a Context, an UploadInfo or
 * ContentValues, or return an UploadInfo.
 */
package com.cyvolio.download.proguard;

import android.content.ContentValues;
import android.content.Context;

import com.nmmedit.protect.NativeUtil;
import com.cyvolio.downloadlib.parameter.UploadInfo;

public class UploadConfig
{
  private static UploadConfig instance;
  private Context context;
  private Snapshot snapshot;
  
  static {
	  NativeUtil.classes3Init0(136);
  }
  
  static {
    // Static initializers run in text order, so this runs after the NativeUtil call above. The
    // implicit constructor leaves context and snapshot null until native code sets them.
    instance = new UploadConfig();
  }
  
  public native static UploadConfig a();
  
  private native void e();
  
  private native void a(ContentValues values);
  
  public native void b();
  
  public native void a(Context context);
  
  public native void a(UploadInfo uploadInfo);
  
  public native void c();
  
  public native UploadInfo d();
  
  static class Snapshot
  {
    /**
     * Each of these three keys pairs with one long field below, and all share the upload_config:
     * prefix.
     */
    public static String KEY_TOTAL_BYTES;
    public static String KEY_TOTAL_TIMESTAMP;
    public static String KEY_TOTAL_TIME_COST;
    /**
     * The long fields default to 0 when a Snapshot is created.
     */
    public long totalBytes;
    public long totalTimeCost;
    public long totalTimestamp;

    static {
      KEY_TOTAL_BYTES = "upload_config:total_upload_bytes";
      KEY_TOTAL_TIME_COST = "upload_config:total_upload_time_cost";
      KEY_TOTAL_TIMESTAMP = "upload_config:total_upload_timestamp";
    }

    /**
     * Private, so only code inside UploadConfig and Snapshot can create one.
     */
    private Snapshot() {}
  }
}
