package com.cyvolio.download;

import com.nmmedit.protect.NativeUtil;
import com.cyvolio.downloadlib.parameter.XLTaskLocalUrl;

/**
 * Holds its four constructor arguments in final fields, so they stay fixed once the Runnable is
 * handed off.
 */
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
  
  DownloadManager$1(DownloadManager downloadManager, DownloadManager.SyncObject object, String s, XLTaskLocalUrl url)
  {
    manager = downloadManager;
    syncObject = object;
    path = s;
    localUrl = url;
  }

  @Override
  public native void run();
 
}
