/*
 * Implements IRecoveryInterface for a DownloadManager. recovery takes a path and an
 * IRecoveryObserver, returns an int and may throw BackupException. The class keeps a list of
 * BackupRecord objects and version, extra and remark strings. Private native helpers work on
 * JSONObject and JSONArray values, on lists of BackupRecord.Extra and BackupRecord.Item, and on
 * single records for long results.
 */
package com.cyvolio.download.proguard;

import com.nmmedit.protect.NativeUtil;
import com.cyvolio.download.DownloadManager;
import com.cyvolio.download.backups.BackupException;
import com.cyvolio.download.backups.IRecoveryInterface;
import com.cyvolio.download.backups.IRecoveryObserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskBackupManager
  implements IRecoveryInterface
{
  private DownloadManager downloadManager;
  private ArrayList<BackupRecord> tasks;
  private String version;
  private String extra;
  private String remark;
  
  static {
	  NativeUtil.classes3Init0(266);
  }
  
  public TaskBackupManager(DownloadManager downloadManager)
  {
    this.downloadManager = downloadManager;
    // The list starts empty and is filled only by code outside these Java lines.
    this.tasks = new ArrayList();
    this.version = "1.0";
    // extra and remark start as non-null strings, so calling String methods on them cannot throw
    // NullPointerException before native code sets them.
    this.extra = "";
    this.remark = "";
  }
  
  private native long a(BackupRecord record);

  private native int a(int status);

  private native long b(BackupRecord record);

  private native long c(BackupRecord record);

  private native void a(IRecoveryObserver observer);

  private native long d(BackupRecord record);

  /**
   * Apart from the constructor, recovery is the only non-private method, so every helper is
   * reached through it or through native code.
   */
  @Override
  public native int recovery(String path, IRecoveryObserver observer)
    throws BackupException;
 
  private native void a() throws BackupException;

  /**
   * JSONException is checked and recovery declares only BackupException. A call to this helper
   * from recovery therefore needs the exception caught or wrapped along the way.
   */
  private native void a(JSONArray array, List<BackupRecord.Extra> list)
    throws JSONException;

  private native void a(JSONObject object)
    throws JSONException;

  private native void a(JSONArray array)
    throws JSONException;

  /**
   * Declared to throw JSONException like the other JSON helpers, so the same rule applies to any
   * call from recovery.
   */
  private native void b(JSONArray array, List<BackupRecord.Item> list)
    throws JSONException;

}
