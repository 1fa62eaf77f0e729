// Stand-in for the file chooser library com.thl.filechooser (FileChooser): collects the options
// and opens FileChooserActivity, which hands the picked path back to the FileSelectCallback.
package com.thl.filechooser;

import android.app.Activity;
import android.content.Intent;

public class FileChooser {
    public interface FileSelectCallback {
        void onSelect(String filePath);
    }

    public static final String TYPE_FILE = "type_file";
    public static final String TYPE_FOLDER = "type_folder";

    private final Activity activity;
    private final FileSelectCallback callback;
    private int backIconRes;
    private String title = "选择文件";
    private String doneText = "确定";
    private int themeColorRes;
    private String chooseType = TYPE_FILE;
    private boolean showFile = true;

    public FileChooser(Activity activity, FileSelectCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setBackIconRes(int backIconRes) {
        this.backIconRes = backIconRes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDoneText(String doneText) {
        this.doneText = doneText;
    }

    /** A colour resource id, used for the chooser's top bar. */
    public void setThemeColor(int themeColorRes) {
        this.themeColorRes = themeColorRes;
    }

    /** TYPE_FILE picks a file, TYPE_FOLDER the folder being shown. */
    public void setChooseType(String chooseType) {
        this.chooseType = chooseType;
    }

    /** Whether files are listed (folders always are). */
    public void showFile(boolean showFile) {
        this.showFile = showFile;
    }

    public void open() {
        FileChooserActivity.callback = callback;
        activity.startActivity(new Intent(activity, FileChooserActivity.class)
                .putExtra(FileChooserActivity.EXTRA_TITLE, title)
                .putExtra(FileChooserActivity.EXTRA_DONE_TEXT, doneText)
                .putExtra(FileChooserActivity.EXTRA_BACK_ICON, backIconRes)
                .putExtra(FileChooserActivity.EXTRA_THEME_COLOR, themeColorRes)
                .putExtra(FileChooserActivity.EXTRA_CHOOSE_TYPE, chooseType)
                .putExtra(FileChooserActivity.EXTRA_SHOW_FILE, showFile));
    }
}
