/*
 * Shows a centered popup for one file path, with an icon, the file name or a missing-file notice,
 * and the full path in an EditText. It also offers clipboard buttons for the name and the path;
 * the name is copied only if the file exists.
 */
package com.garrodex.wkDownloader.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.utils.FileUtils;
import com.garrodex.wkDownloader.utils.ToastUtil;
import com.garrodex.wkDownloader.utils.Utils;

import java.io.File;

public class FilePathPopup extends CenterPopupView {

    /**
     * Stays empty when the one-argument constructor is used, so the popup then reports the file as
     * missing and copies an empty path.
     */
    private String filepath = "";

    public FilePathPopup(@NonNull Context context, String filepath) {
        super(context);
        this.filepath = filepath;
    }

    public FilePathPopup(@NonNull Context context) {
        super(context);

    }

    public void showDialog() {
        new XPopup.Builder(getContext())
                .enableDrag(true)
                .isDestroyOnDismiss(true)
                .asCustom(this)
                .show();
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView imageView2 = findViewById(R.id.imageView2);
        imageView2.setImageResource(FileUtils.getFileIcon(filepath));
        EditText editText = findViewById(R.id.editText);
        editText.setText(filepath);
        TextView tvFileName = findViewById(R.id.tvFileName);
        // An empty path or a file that no longer exists shows the notice instead of a name. The
        // path text is still shown above either way.
        if (TextUtils.isEmpty(filepath) || !FileUtils.isExists(filepath)) {
            tvFileName.setText("文件不存在,或者被移动了");
        } else {
            tvFileName.setText(new File(filepath).getName());
        }

        TextView tvCopyName = findViewById(R.id.tvCopyName);
        tvCopyName.setOnClickListener(v -> {

            // Existence is checked again at tap time, since the file may have moved after the
            // popup opened.
            if (TextUtils.isEmpty(filepath) || !FileUtils.isExists(filepath)) {
                ToastUtil.Toast(getContext(),
                        "文件不存在,或者被移动了");
                return;
            }

            String filename = new File(filepath).getName();
            Utils.putTextIntoClip(getContext(), filename);
            ToastUtil.Toast(getContext(), "已复制文件名");
        });

        TextView tvCopyPath = findViewById(R.id.tvCopyPath);
        tvCopyPath.setOnClickListener(v -> {
            // The path is copied without an existence check, so a missing file's path can still be
            // copied.
            Utils.putTextIntoClip(getContext(), filepath);
            ToastUtil.Toast(getContext(), "已复制路径");
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_file_path;
    }

}
