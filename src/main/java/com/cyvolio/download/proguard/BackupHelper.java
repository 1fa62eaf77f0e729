/*
 * Backs up download tasks through the IBackupInterface entry point. It keeps the DownloadManager
 * given at construction and a list of BackupItem entries. Its private native helpers take
 * BackupItems, Cursors, status codes and task types, and return JSON objects, JSON arrays or ints.
 */
package com.cyvolio.download.proguard;

import android.database.Cursor;

import com.nmmedit.protect.NativeUtil;
import com.cyvolio.download.DownloadManager;
import com.cyvolio.download.backups.BackupException;
import com.cyvolio.download.backups.IBackupInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupHelper implements IBackupInterface {
    static {
        // Runs once when the class is initialized, which the JVM completes before the constructor
        // or any static or native method of this class is reached.
        NativeUtil.classes3Init0(97);
    }

    private DownloadManager downloadManager;
    /**
     * Starts empty for each helper; the field is not final, so the list object itself may be
     * swapped.
     */
    private ArrayList<BackupItem> taskList = new ArrayList<>();

    public BackupHelper(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * Implements the interface method natively. It takes a Long-to-String map and a String,
     * returns an int, and reports failure as BackupException.
     */
    @Override
    public native int backup(Map<Long, String> taskMap, String value) throws BackupException;

    private native void a(long taskId, String json) throws BackupException;

    private native void b(String folder) throws BackupException;

    private native void a(long taskId, BackupItem existingItem);

    private native void b(long taskId, BackupItem newItem);

    private native JSONObject a(BackupItem item);

    private native JSONArray a(List<BackupItem.TaskBackupEntry> list);

    private native JSONArray b(List<BackupItem.RangeBackupEntry> list);

    private native int a(int status);

    private native int a(DownloadManager.TaskType type);

    private native void a(Cursor cursor, BackupItem target);

    private native void b(Cursor cursor, BackupItem target);

    private native void c(Cursor cursor, BackupItem target);

    private native void d(Cursor cursor, BackupItem target);

    private native String a(String str);
}
