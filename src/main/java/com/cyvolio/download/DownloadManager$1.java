/*
 * Runnable that captures a DownloadManager, a SyncObject, a path and an XLTaskLocalUrl when built.
 * Its run body is native, so the way it uses them is not visible in Java.
 */
package com.cyvolio.download;

import com.nmmedit.protect.NativeUtil;
import com.cyvolio.downloadlib.parameter.XLTaskLocalUrl;

class DownloadManager$1
  implements Runnable
{

  final DownloadManager manager;

  final DownloadManager.SyncObject syncObject;

  final String path;

  final XLTaskLocalUrl localUrl;
  
  static {
	  NativeUtil.classes3Init0(225);
  }
  
  /**
   * All four fields are final and set only here, so each instance carries one fixed set of
   * arguments into its single run.
   */
  DownloadManager$1(DownloadManager downloadManager, DownloadManager.SyncObject syncObject, String path, XLTaskLocalUrl localUrl)
  {
    manager = downloadManager;
    this.syncObject = syncObject;
    this.path = path;
    this.localUrl = localUrl;
  }

  @Override
  public native void run();
 
}
