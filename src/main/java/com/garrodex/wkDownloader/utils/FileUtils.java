package com.garrodex.wkDownloader.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.garrodex.wkDownloader.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * magertdownload.util.FileUtils (getFilePath, isExists, ...) plus the file jobs of the screens:
 * kind of file, its icon, and opening or sharing it with other apps.
 */
public class FileUtils extends com.garrodex.magertdownload.util.FileUtils {

    /** Authority of the FileProvider declared in the manifest. */
    public static final String FILE_PROVIDER_AUTHORITY = "com.newsuper.download";

    private static final Set<String> VIDEO_SUFFIXES = new HashSet<>(Arrays.asList(
            "mp4", "mkv", "avi", "rmvb", "rm", "flv", "wmv", "mov", "m4v", "3gp", "ts", "webm", "mpg", "mpeg", "f4v"));
    private static final Set<String> AUDIO_SUFFIXES = new HashSet<>(Arrays.asList(
            "mp3", "wav", "flac", "aac", "m4a", "ogg", "wma", "ape", "amr", "opus"));

    /** Same check as isExists. */
    public static boolean fileIsExists(String path) {
        return isExists(path);
    }

    /**
     * The text after the last '.' of the file name, as it is written ("torrent" for a.torrent);
     * "" when there is none.
     */
    public static String getFileSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static boolean isVideoFile(String path) {
        return VIDEO_SUFFIXES.contains(getFileSuffix(path).toLowerCase(Locale.ROOT));
    }

    public static boolean isAudioFile(String path) {
        return AUDIO_SUFFIXES.contains(getFileSuffix(path).toLowerCase(Locale.ROOT));
    }

    /**
     * Drawable for a file by its kind: folder, video, audio, torrent or any other file.
     */
    public static int getFileIcon(String path) {
        if (!TextUtils.isEmpty(path) && new File(path).isDirectory()) {
            return R.drawable.core_format_folder;
        }
        if (isVideoFile(path)) {
            return R.drawable.format_video;
        }
        if (isAudioFile(path)) {
            return R.drawable.core_format_audio;
        }
        if ("torrent".equalsIgnoreCase(getFileSuffix(path))) {
            return R.drawable.core_format_torrent;
        }
        return R.drawable.core_format_file;
    }

    /**
     * Opens the file with an app the user picks.
     */
    public static void openFile(Context context, String path) {
        if (!isExists(path)) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, new File(path)), getMimeType(path));
        startChooser(context, intent, "选择打开方式", "没有可以打开该文件的应用");
    }

    /**
     * Sends the file to an app the user picks.
     */
    public static void shareFile(String path, Context context) {
        if (!isExists(path)) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(path));
        intent.putExtra(Intent.EXTRA_STREAM, getUri(context, new File(path)));
        startChooser(context, intent, "分享文件", "分享失败");
    }

    /**
     * Lets the user pick the app for intent (which may read the file's content URI); failMessage
     * is shown when none can be started.
     */
    private static void startChooser(Context context, Intent intent, String title, String failMessage) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            Toast.makeText(context, failMessage, Toast.LENGTH_SHORT).show();
        }
    }

    private static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    private static String getMimeType(String path) {
        String suffix = getFileSuffix(path).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        if (mime != null) {
            return mime;
        }
        if (isVideoFile(path)) {
            return "video/*";
        }
        if (isAudioFile(path)) {
            return "audio/*";
        }
        if ("torrent".equals(suffix)) {
            return "application/x-bittorrent";
        }
        return "*/*";
    }
}
