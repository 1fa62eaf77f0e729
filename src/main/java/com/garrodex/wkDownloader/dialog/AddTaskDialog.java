/*
 * A centered XPopup dialog that edits one link and hands it to IntentParsMagnetHelp.parseLinks
 * along with a BaseActivity. onCreate copies the static url into the edit box once and wires
 * clear, paste and copy buttons. addTask checks agreement, then non-empty text, then an activity,
 * and dismisses only when all three pass.
 */
package com.garrodex.wkDownloader.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.activity.BaseActivity;
import com.garrodex.wkDownloader.helper.IntentParsMagnetHelp;
import com.garrodex.wkDownloader.utils.Utils;

/**
 * 添加任务 (dialog_add_task)：shows a magnet / thunder / ed2k link caught by the browser, and turns
 * it into a task through the app's own link flow (IntentParsMagnetHelp: a magnet is resolved to
 * its torrent and opens the file list, a direct link becomes a download task). Like the Home
 * parse, it is refused until the usage agreement is accepted.
 */
public class AddTaskDialog extends CenterPopupView {

    /** The link shown the next time a dialog is created; set before showDialog(). */
    private static String url = "";

    private EditText editText;
    private MaterialCheckBox rbAppUseAgreement;

    public AddTaskDialog(@NonNull Context context) {
        super(context);
    }

    public static void setUrl(String link) {
        // null becomes empty, so onCreate never sets null text.
        url = link == null ? "" : link;
    }

    public void showDialog() {
        new XPopup.Builder(getContext()).isDestroyOnDismiss(true).asCustom(this).show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_add_task;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        editText = findViewById(R.id.editText);
        editText.setText(url);

        findViewById(R.id.x).setOnClickListener(v -> dismiss());
        findViewById(R.id.ivClear).setOnClickListener(v -> editText.setText(""));
        // Paste replaces the whole box with the clipboard text rather than inserting at the
        // cursor.
        findViewById(R.id.tvStick).setOnClickListener(v -> editText.setText(Utils.getClipboardText(getContext())));
        findViewById(R.id.tvCopy).setOnClickListener(v -> copyLink());
        // Both the copy text and the image button copy the current box content.
        findViewById(R.id.imageButton).setOnClickListener(v -> copyLink());

        rbAppUseAgreement = findViewById(R.id.rbAppUseAgreement);
        // NewAppUseAgreementPopup keeps the agreement state; addTask reads it back through
        // isAgree.
        NewAppUseAgreementPopup.bindCheckBox(rbAppUseAgreement, findViewById(R.id.linearLayout4));

        findViewById(R.id.btn).setOnClickListener(v -> addTask());
    }

    private void copyLink() {
        // Copies the text as typed; a box of only spaces is not empty here, unlike in addTask,
        // which trims.
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(getContext(), "链接为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Utils.putTextIntoClip(getContext(), text);
        Toast.makeText(getContext(), "已复制链接", Toast.LENGTH_SHORT).show();
    }

    private void addTask() {
        if (!NewAppUseAgreementPopup.isAgree()) {
            Toast.makeText(getContext(), "请先同意协议", Toast.LENGTH_SHORT).show();
            NewAppUseAgreementPopup.showFor(rbAppUseAgreement);
            return;
        }
        String link = editText.getText().toString().trim();
        if (TextUtils.isEmpty(link)) {
            Toast.makeText(getContext(), "请输入链接", Toast.LENGTH_SHORT).show();
            return;
        }
        BaseActivity activity = findBaseActivity(getContext());
        if (activity == null) {
            Toast.makeText(getContext(), "添加任务失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only after every check passes; any refusal leaves the dialog open with its text.
        dismiss();
        IntentParsMagnetHelp.parseLinks(activity, link);
    }

    /**
     * Walks down ContextWrapper base contexts: returns the first BaseActivity, stops at any other
     * Activity, then falls back to ActivityUtils' top activity if it is a BaseActivity, else null.
     * E.g. a ContextThemeWrapper around a BaseActivity yields that activity.
     */
    private static BaseActivity findBaseActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseActivity) {
                return (BaseActivity) context;
            }
            if (context instanceof Activity) {
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        Activity top = ActivityUtils.getTopActivity();
        return top instanceof BaseActivity ? (BaseActivity) top : null;
    }
}
