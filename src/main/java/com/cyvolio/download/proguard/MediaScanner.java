/*
 * Acts as a MediaScannerConnection client: the constructor builds a connection on the given
 * Context with this object as the callback. The connected and scan-completed callbacks are native,
 * as are a(DownloadInfo), a() and b(). PendingScan records an id, path, MIME type and creation
 * time, and pendingScans maps strings to those records.
 */
package com.cyvolio.download.proguard;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.SystemClock;

import com.nmmedit.protect.NativeUtil;

import java.util.HashMap;

public class MediaScanner
  implements MediaScannerConnection.MediaScannerConnectionClient
{
  /**
   * 60000 ms is one minute.
   */
  private static final long SCAN_TIMEOUT_MS = 60000;
  private final MediaScannerConnection connection;
  private final Context context;
  /**
   * Not final, so native code may replace the whole map as well as change its entries.
   */
  private HashMap<String, PendingScan> pendingScans = new HashMap<>();

  static {
	  NativeUtil.classes3Init0(144);
  }
  
  public MediaScanner(Context context)
  {
    this.context = context;
    // Constructing a MediaScannerConnection does not connect it. onMediaScannerConnected only
    // fires after connect() is called, and this constructor does not call it.
    connection = new MediaScannerConnection(context, this);
  }
  
  public native void b();
  
  public native boolean a();
  
  @Override
  public native void onMediaScannerConnected();
  
  @Override
  public native void onScanCompleted(String path, Uri uri);
  
  public native void a(DownloadInfo info);
  
  /**
   * All four fields are final and set in the constructor, so a record never changes once made.
   */
  static class PendingScan
  {
    public final String mimeType;
    public final String path;
    public final long id;
    public final long startTime;
    
    static {
    	NativeUtil.classes3Init0(141);
    }
    
    public PendingScan(long id, String path, String mimeType)
    {
      this.id = id;
      this.path = path;
      this.mimeType = mimeType;
      // elapsedRealtime counts from boot and includes deep sleep, so ages measured from it ignore
      // wall-clock changes.
      startTime = SystemClock.elapsedRealtime();
    }
    
    public native void a(MediaScannerConnection mediaScannerConnection);
  }
}
