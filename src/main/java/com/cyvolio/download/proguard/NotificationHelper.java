/*
 * Builds its state in the constructor. It reads a SHOW_NOTIFY boolean through PreferenceUtils with
 * true as the default argument and gets the system NotificationManager. When the native check c()
 * returns true, it has ChannelHelper set things up with the Context. It keeps a map from strings
 * to Long times and two LongSets. Its native methods take a single DownloadInfo, a collection of
 * them, or a task id with a total. The nested Builder gathers notification settings and yields a
 * Notification from a(), and the other nested classes hold static ints.
 */
package com.cyvolio.download.proguard;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.widget.RemoteViews;

import com.nmmedit.protect.NativeUtil;

import java.util.Collection;
import java.util.HashMap;

public class NotificationHelper
{
  /**
   * These four type values, 1 through 4, are private and not read by any Java code here.
   */
  private static final int TYPE_ACTIVE = 1;
  private static final int TYPE_WAITING = 2;
  private static final int TYPE_COMPLETE = 3;
  private static final int TYPE_FAILED = 4;
  private final Context context;
  private final NotificationManager notificationManager;
  private final boolean showNotify;
  /**
   * The final fields fix the references only; the map and both sets can still be changed by the
   * native methods.
   */
  private final HashMap<String, Long> taskTimes = new HashMap<>();
  /**
   * Both sets start from LongSet's default capacity request of 10.
   */
  private final LongSet pendingIds = new LongSet();
  private final LongSet completedIds = new LongSet();
  
  static {
	  NativeUtil.classes3Init0(146);
  }
  
  static class ActionIds
  {
    /**
     * A static int with no initializer starts at 0 until something assigns it.
     */
    static int ACTION_CANCEL;
  }

  /**
   * Collects notification fields. Every setter here is native and returns Builder, and a() turns
   * the collected values into a Notification.
   */
  public static class Builder
  {
    private CharSequence contentText;
    private PendingIntent contentIntent;
    private RemoteViews contentView;
    private Context context;
    private int defaults;
    private int flags;
    private PendingIntent fullScreenIntent;
    private int ledOffMs;
    private int ledOnMs;
    private int maxProgress;
    private int priority;
    private int progress;
    private int visibility;
    private long when;
    private int color;
    private long[] vibratePattern;
    
    static {
    	NativeUtil.classes3Init0(106);
    }
    
    public Builder(Context context)
    {
      this.context = context;
      // when defaults to the wall-clock time in milliseconds at construction, so a caller only
      // needs a(long) to override it.
      when = System.currentTimeMillis();
      // color starts at -1 instead of the int default 0, and every other int field keeps 0.
      color = -1;
    }
    
    public native Builder a(PendingIntent contentIntent);
    
    public native Builder a(RemoteViews contentView);
    
    public native Builder a(int defaults);
    
    public native Builder b(PendingIntent fullScreenIntent);
    
    public native Builder a(int progress, int maxProgress);
    
    public native Builder a(long when);
    
    public native Builder a(boolean autoCancel);
    
    public native Builder b(boolean ongoing);
    
    public native Notification a();
    
    private native void a(int mask, boolean value);
  }


  static class NotificationIds
  {
    static int ID_SMALL_ICON;
  }
  /**
   * None of these fields has an initializer, so all seven read 0, and so are equal, until
   * something assigns them.
   */
  static class NotificationStates
  {
    static int STATE_DONE;
    static int STATE_ERROR;
    static int STATE_IDLE;
    static int STATE_PAUSED;
    static int STATE_QUEUED;
    static int STATE_RUNNING;
    static int STATE_STOPPED;
  }
  
  /**
   * These eleven view ids also default to 0 until assigned elsewhere.
   */
  static class ViewIds
  {
    static int VIEW_BUTTON;
    static int VIEW_EXTRA;
    static int VIEW_ICON;
    static int VIEW_PROGRESS;
    static int VIEW_ROOT;
    static int VIEW_SIZE;
    static int VIEW_SPEED;
    static int VIEW_STATUS;
    static int VIEW_TEXT;
    static int VIEW_TIME;
    static int VIEW_TITLE;
  }
  
  public NotificationHelper(Context context)
  {
    this.context = context;
    // True is passed as the default argument, so the preference read supplies its own fallback.
    showNotify = PreferenceUtils.a(context, "com.cyvolio.download.SHOW_NOTIFY", true);
    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // context, showNotify and notificationManager are all assigned before the native c() runs, so
    // the check sees them set.
    if (c()) {
      // Runs at most once per NotificationHelper built, and only when c() returns true.
      ChannelHelper.a(context);
    }
  }
  
  private static native CharSequence a(Resources res, DownloadInfo info, int availableProgress, int itemProgress);
  
  private static native int a(String tag);
  
  private static native boolean d(DownloadInfo info);
  
  private native String a(DownloadInfo info);
  
  private native CharSequence a(long time);
  
  private native boolean b(DownloadInfo info);
  
  private native boolean c(DownloadInfo info);
  
  private native boolean c();
  
  private native long[] c(Collection<DownloadInfo> infos);
  
  private native void b(Collection<DownloadInfo> infos);
  
  public native void a();
  
  public native void b();
  
  public native void a(Collection<DownloadInfo> infos);
  
  public native void a(long taskId, long total);

  /**
   * Holds a single static native method that takes a Context; its class load passes 105 to
   * NativeUtil.
   */
  static class ChannelHelper
  {
    static {
      NativeUtil.classes3Init0(105);
    }

    static native void a(Context context);
  }

}
