/*
 * Runnable that captures a DownloadManager, a SyncObject and a MaxDownloadSpeedParam when built.
 * Its run body is native and uses those captured values.
 */
package com.cyvolio.download;

import com.nmmedit.protect.NativeUtil;
import com.cyvolio.downloadlib.parameter.MaxDownloadSpeedParam;

class DownloadManager$2
  implements Runnable
{

  final DownloadManager manager;

  final DownloadManager.SyncObject syncObject;

  final MaxDownloadSpeedParam param;
  
  static {
	  NativeUtil.classes3Init0(224);
  }
  
  /**
   * The fields are final and assigned once here, so a queued instance keeps the exact param object
   * it was given.
   */
  DownloadManager$2(DownloadManager downloadManager, DownloadManager.SyncObject syncObject, MaxDownloadSpeedParam param)
  {
    manager = downloadManager;
    this.syncObject = syncObject;
    this.param = param;
  }

  @Override
  public native void run();
  
}
