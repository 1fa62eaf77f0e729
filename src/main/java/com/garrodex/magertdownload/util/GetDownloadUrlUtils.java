/*
 * Magnet and torrent lookups, mostly native, that report results through Callback. The Java path
 * shown is _lambda$getMagnet2Url$2: it calls magnet2Url synchronously, then posts either a
 * Data-carrying runnable or a failure runnable to the main looper. Those runnables match
 * _lambda$getMagnet2Url$0 and $1, which hand the Data, or null, to onMagnet2Url.
 */
package com.garrodex.magertdownload.util;

import android.os.Handler;
import android.os.Looper;

import com.flash.download.bean.TorrentInfo;
import com.nmmedit.protect.NativeUtil;

import java.io.IOException;

import org.json.JSONException;

/**
 * 磁力工具
 */
public class GetDownloadUrlUtils {
     static {
          NativeUtil.classes3Init0(177);
     }

     // called from the native code by name
     static TorrentInfo access$000(String path) throws IOException, JSONException {
          // Package-private bridge to the private native single-argument getTorrentFileInfo; its
          // IOException and JSONException pass through unchanged.
          return getTorrentFileInfo(path);
     }

     // resolves the magnet in the background, then posts the result (or null on failure) to the main thread
     static void _lambda$getMagnet2Url$2(String pHash, int pMagnetQueueName, String pHexHash, String pExtraTag, Callback callback) {
          // magnet2Url runs on whatever thread calls this method; only delivery of the result is
          // moved to the main thread.
          try {
               Data data = magnet2Url(pHash, pMagnetQueueName, pHexHash, pExtraTag);
               // The result is posted, not called directly, so the callback runs later on the main
               // thread even when this method already runs there.
               new Handler(Looper.getMainLooper()).post(new GetDownloadUrlUtils$$ExternalSyntheticLambda1(callback, data));
          } catch (Exception e) {
               e.printStackTrace();
               new Handler(Looper.getMainLooper()).post(new GetDownloadUrlUtils$$ExternalSyntheticLambda0(callback));
          }
     }

     /**
      * Calls the callback on the current thread with data as given; a null callback throws
      * NullPointerException.
      */
     static void _lambda$getMagnet2Url$0(Callback callback, Data data) {
          callback.onMagnet2Url(data);
     }

     /**
      * Null is the only failure signal onMagnet2Url gets.
      */
     static void _lambda$getMagnet2Url$1(Callback callback) {
          callback.onMagnet2Url(null);
     }

     private native static TorrentInfo getTorrentFileInfo(String path) throws IOException, JSONException;

     public native static void getTorrentFileInfo(String path, Callback callback);

     public native static String doFinal(String sSrc, boolean encode);

     public native static String md5(String string);

     public native static Data magnet2Url(String pHash, int pMagnetQueueName, String pHexHash, String pExtraTag) throws Exception;

     public native static void getMagnet2Url(String pHash, int pMagnetQueueName, String pHexHash, String pExtraTag, Callback callback);

     /**
      * One implementer receives both kinds of result: Data from magnet lookups and TorrentInfo
      * from torrent-file lookups.
      */
     public interface Callback {

          void onMagnet2Url(Data data);

          void onTorrentFileInfo(TorrentInfo result);
     }

     /**
      * Package-private fields default to version code 0 and name "1.0".
      */
     public static class AppInfo {

          int VersionCode = 0;
          String VersionName = "1.0";
     }

     /**
      * String fields start as "" rather than null, and isMagnet starts false; toString is native.
      */
     public static class Data {

          public String url = "";
          public boolean isMagnet;
          public String token = "";
          public String index = "";

          static {
               NativeUtil.classes3Init0(200);
          }

          @Override
          public native String toString();
     }
}
