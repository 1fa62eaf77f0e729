/*
 * Bottom popup for one ResultModel: onCreate fills in the title and the trimmed magnet and wires
 * three buttons that all use that same string, captured once. Copy puts it on the clipboard, open
 * hands it to the hosting BaseActivity's magnet flow, and share sends the title and link through a
 * system chooser.
 */
package com.garrodex.wkDownloader.search_magnet.popup;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.activity.BaseActivity;
import com.garrodex.wkDownloader.helper.IntentParsMagnetHelp;
import com.garrodex.wkDownloader.search_magnet.model.ResultModel;
import com.garrodex.wkDownloader.utils.Utils;
import com.lxj.xpopup.core.BottomPopupView;

/**
 * Shows a result's title and magnet link (popup_magnet_info) with copy, open (the app's magnet
 * flow: IntentParsMagnetHelp.parseLinks, as for a pasted link) and share.
 */
public class MagnetInfoPopup extends BottomPopupView {

    private final ResultModel mResultModel;

    public MagnetInfoPopup(@NonNull Context context, ResultModel resultModel) {
        super(context);
        mResultModel = resultModel;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_magnet_info;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Null becomes "", so no button ever gets null; trimming removes surrounding whitespace
        // from the parsed value.
        String magnet = mResultModel.getMagnet() == null ? "" : mResultModel.getMagnet().trim();
        TextView title = findViewById(R.id.title);
        TextView link = findViewById(R.id.link);
        title.setText(mResultModel.getTitle());
        link.setText(magnet);

        findViewById(R.id.copy).setOnClickListener(v -> {
            Utils.putTextIntoClip(getContext(), magnet);
            Toast.makeText(getContext(), "已复制磁力链接", Toast.LENGTH_SHORT).show();
        });

        findViewById(R.id.open).setOnClickListener(v -> {
            BaseActivity activity = findBaseActivity(getContext());
            // An empty magnet, or no BaseActivity in the context chain, stops here with an error
            // toast and leaves the popup open.
            if (activity == null || TextUtils.isEmpty(magnet)) {
                Toast.makeText(getContext(), "链接错误", Toast.LENGTH_SHORT).show();
                return;
            }
            dismiss();
            IntentParsMagnetHelp.parseLinks(activity, magnet);
        });

        findViewById(R.id.share).setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, mResultModel.getTitle());
            send.putExtra(Intent.EXTRA_TEXT, mResultModel.getTitle() + "\n" + magnet);
            Intent chooser = Intent.createChooser(send, "分享磁力链接");
            // A context that is not an activity has no task to start into, so the chooser needs
            // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
            if (!(getContext() instanceof android.app.Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getContext().startActivity(chooser);
        });
    }

    private static BaseActivity findBaseActivity(Context context) {
        // The popup's context may be a wrapper, so this follows getBaseContext until it meets a
        // BaseActivity, and returns null once it reaches a context that is not a ContextWrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseActivity) {
                return (BaseActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
