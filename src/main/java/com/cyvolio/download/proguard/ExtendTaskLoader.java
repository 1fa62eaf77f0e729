/*
 * Resolves an optional ExtendEntry.Task by class name when the class loads and keeps it in a
 * static field. Its native static methods take a Context, and one of them builds a DownloadTask2
 * from task params, download info, resources and a NotificationHelper.
 */
package com.cyvolio.download.proguard;

import android.content.Context;

import com.nmmedit.protect.NativeUtil;

public class ExtendTaskLoader
{
  static ExtendEntry.Task extendTask;

  static {
	  NativeUtil.classes3Init0(152);
  }
  
  // optional extension, loaded reflectively when present
  static {
    // Static blocks run in text order, so the NativeUtil call above finishes before this lookup
    // starts.
    try
    {
      // Any failure is caught and printed, including a missing class, a class with no accessible
      // no-arg constructor, or one that is not an ExtendEntry.Task. In every such case extendTask
      // stays null, so code that reads it must allow for null.
      extendTask = (ExtendEntry.Task)Class.forName("com.android.providers.downloads.ExtendEntryTask").newInstance();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  ExtendTaskLoader() {}
  
  public static native DownloadTask2 a(Context context, TaskParams params, DownloadInfo info, TaskResources resources, NotificationHelper notifier);

  public static native void b(Context context);

  public static native void a(Context context);

}
