/*
 * A centred popup with two buttons: one copies a contact ID to the clipboard and opens another app
 * by its package name, and the other opens a store URL from AppConfig. Both buttons then dismiss
 * the popup. showDialog shows this instance through XPopup, with drag enabled and the popup
 * destroyed on dismiss.
 */
package com.garrodex.wkDownloader.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.config.AppConfig;
import com.garrodex.wkDownloader.utils.Utils;

public class PuTianXiePopup extends CenterPopupView {
    private String filepath = "";

    public PuTianXiePopup(@NonNull Context context, String filepath) {
        super(context);
        this.filepath = filepath;
    }

    public PuTianXiePopup(@NonNull Context context) {
        super(context);
    }

    public void showDialog() {
        new XPopup.Builder(getContext()).enableDrag(true).isDestroyOnDismiss(true).asCustom(this).show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_pu_tian_xie;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.sister).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A built-in fallback ID is used unless AppConfig.weChatId is non-empty;
                // TextUtils.isEmpty treats null and "" the same way.
                String weChatId = "sample-wx-0000";
                if (!TextUtils.isEmpty(AppConfig.weChatId)) {
                    weChatId = AppConfig.weChatId;
                }
                // The ID is copied before the other app is opened, so it is already on the
                // clipboard when that app appears.
                Utils.putTextIntoClip(getContext(), weChatId);
                Toast.makeText(getContext(), "已为你复制微信号,加我吧！", Toast.LENGTH_SHORT).show();
                Utils.openApp(getContext(), "com.tencent.mm");
                dismiss();
            }
        });
        findViewById(R.id.shop).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openUrl(getContext(), AppConfig.weChatStoreUrl);
                dismiss();
            }
        });
    }
}
