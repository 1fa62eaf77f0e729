/*
 * Bottom sheet where the user enters or picks a download source for one mode. The mode is the
 * string given to showDialog, which onCreate reads once to set the title, hint and affix
 * behaviour. In 种子下载 mode the text field becomes a trigger for a file chooser that only accepts
 * .torrent paths. start() is the single way out toward a download. It checks the stored agreement,
 * validates the field, dismisses, then opens either the torrent's file list or the shared link
 * parser.
 */
package com.garrodex.wkDownloader.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.thl.filechooser.FileChooser;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.activity.BaseActivity;
import com.garrodex.wkDownloader.activity.MagnetParseHistoryActivity;
import com.garrodex.wkDownloader.activity.MagnetParseListActivity;
import com.garrodex.wkDownloader.config.AppConfig;
import com.garrodex.wkDownloader.helper.IntentParsMagnetHelp;
import com.garrodex.wkDownloader.utils.FileUtils;
import com.garrodex.wkDownloader.utils.ToastUtil;
import com.garrodex.wkDownloader.utils.Utils;

import java.io.File;

/**
 * Link entry sheet (dialog_magnetic_search) of the Home download buttons and grid tiles. The mode
 * is the title (thuner下载 reads 迅雷下载, as its button): 磁力链下载, thuner下载, 边下边播 and HTTP下载
 * take a link and hand it to the same parse as the Home field (IntentParsMagnetHelp); 种子下载
 * picks a .torrent file and opens its file list.
 * Starting is refused until the usage agreement is accepted, as on Home.
 */
public class MagneticSearchDialog extends BottomPopupView {

    /**
     * The one mode with its own input (a file path), its own validation and its own launch path;
     * it is compared in onCreate, start and hintOf.
     */
    private static final String MODE_TORRENT = "种子下载";

    private final Activity activity;
    /**
     * Used when showDialog receives null or an empty string.
     */
    private String mode = "磁力链下载";
    private EditText edit1;
    private MaterialCheckBox rbAppUseAgreement;

    public MagneticSearchDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Must run before show(): onCreate reads mode to choose the title, hint and affix action, so a
     * later change would not relabel the sheet.
     */
    public void showDialog(String mode) {
        if (!TextUtils.isEmpty(mode)) {
            this.mode = mode;
        }
        new XPopup.Builder(activity)
                .enableDrag(true)
                .isDestroyOnDismiss(true)
                .asCustom(this)
                .show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_magnetic_search;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        boolean torrentMode = MODE_TORRENT.equals(mode);
        TextView title = findViewById(R.id.title);
        // Only the title is relabelled; mode keeps the internal spelling thuner下载, so hintOf still
        // matches it.
        title.setText("thuner下载".equals(mode) ? "迅雷下载" : mode);
        edit1 = findViewById(R.id.edit1);
        edit1.setHint(hintOf(mode));
        TextView path = findViewById(R.id.path);
        path.setText(AppConfig.THUNDER_DOWNLOAD_SAVE_PATH);

        findViewById(R.id.x).setOnClickListener(v -> dismiss());
        findViewById(R.id.clear).setOnClickListener(v -> edit1.setText(""));
        TextView affix = findViewById(R.id.affix);
        if (torrentMode) {
            // 种子模式: the field holds the chosen file, picked through the file chooser
            affix.setText(R.string.home_pick_torrent);
            affix.setOnClickListener(v -> selectTorrentFile());
            // Not focusable, so no keyboard opens and the path can only change through the
            // chooser, whose callback filters the suffix.
            edit1.setFocusable(false);
            edit1.setOnClickListener(v -> selectTorrentFile());
        } else {
            // Outside torrent mode the affix pastes the clipboard text, replacing whatever the
            // field held.
            affix.setOnClickListener(v -> edit1.setText(Utils.getClipboardText(getContext())));
        }
        TextView tvCopy = findViewById(R.id.tvCopy);
        tvCopy.setText(R.string.home_copy_path);
        tvCopy.setOnClickListener(v -> {
            Utils.putTextIntoClip(getContext(), AppConfig.THUNDER_DOWNLOAD_SAVE_PATH);
            ToastUtil.Toast(getContext(), getContext().getString(R.string.home_path_copied));
        });
        findViewById(R.id.history).setOnClickListener(v -> {
            dismiss();
            MagnetParseHistoryActivity.start(activity);
        });

        rbAppUseAgreement = findViewById(R.id.rbAppUseAgreement);
        // The shared binding keeps this box in step with the stored agreement, but start() checks
        // the stored flag, not the box state.
        NewAppUseAgreementPopup.bindCheckBox(rbAppUseAgreement, findViewById(R.id.linearLayout4));

        findViewById(R.id.btn).setOnClickListener(v -> start());
    }

    private void start() {
        if (!NewAppUseAgreementPopup.isAgree()) {
            ToastUtil.Toast(getContext(), "请先同意协议");
            // The box is passed so agreeing ticks it and refusing unticks it, keeping it matched
            // to the stored flag.
            NewAppUseAgreementPopup.showFor(rbAppUseAgreement);
            return;
        }
        // Trimmed, so a pasted link with surrounding spaces or a trailing newline still works and
        // a whitespace-only field counts as empty.
        String link = edit1.getText().toString().trim();
        if (TextUtils.isEmpty(link)) {
            ToastUtil.Toast(getContext(), MODE_TORRENT.equals(mode) ? "请选择种子文件" : "请输入链接");
            return;
        }
        if (MODE_TORRENT.equals(mode)) {
            // Beyond the suffix filtered by the chooser, the path must name an existing regular
            // file when the button is pressed, e.g. a.torrent that has since been deleted is
            // refused.
            if (!"torrent".equals(FileUtils.getFileSuffix(link)) || !new File(link).isFile()) {
                ToastUtil.Toast(getContext(), "请选择种子文件");
                return;
            }
            dismiss();
            // Torrent mode never reaches the link parser; the chosen file is opened directly.
            MagnetParseListActivity.openTorrentFile(activity, link);
            return;
        }
        dismiss();
        // Precondition: the sheet must be shown from a BaseActivity, since the cast here needs one
        // for the parse helper.
        IntentParsMagnetHelp.parseLinks((BaseActivity) activity, link);
    }

    private void selectTorrentFile() {
        // A pick without the torrent suffix only shows a toast and leaves the field as it was.
        FileChooser chooser = new FileChooser(activity, path -> {
            if (!"torrent".equals(FileUtils.getFileSuffix(path))) {
                ToastUtil.Toast(getContext(), "请选择种子文件");
            } else {
                edit1.setText(path);
            }
        });
        chooser.setBackIconRes(R.drawable.back_white);
        chooser.setTitle("选择种子");
        chooser.setDoneText("确定");
        chooser.setThemeColor(R.color.colorAccent);
        chooser.setChooseType("type_file");
        chooser.showFile(true);
        chooser.open();
    }

    /**
     * 边下边播, 磁力链下载 and any unknown mode all fall to the magnet hint.
     */
    private static int hintOf(String mode) {
        switch (mode) {
            case "thuner下载":
                return R.string.home_hint_thunder;
            case "HTTP下载":
                return R.string.home_hint_http;
            case MODE_TORRENT:
                return R.string.home_hint_torrent;
            default:
                return R.string.home_hint_magnet;
        }
    }
}
