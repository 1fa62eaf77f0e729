/*
 * Bottom sheet of four shortcut rows: night mode, QQ group, customer service and share. Every
 * click handler dismisses the sheet before acting, so the next screen, popup or share sheet is not
 * opened beneath it. The night row flips the stored 主题类型 value, applies it, then rebuilds the host
 * activity. The other rows pass configured values from AppConfig to helpers.
 */
package com.garrodex.wkDownloader.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.config.AppConfig;
import com.garrodex.wkDownloader.utils.DarkThemeUtil;
import com.garrodex.wkDownloader.utils.SettingUtils;
import com.garrodex.wkDownloader.utils.Utils;
import com.garrodex.wkDownloader.vip.helper.PopupHelper;
import com.garrodex.wkDownloader.vip.utils.ShareUtils;

/**
 * Home drawer (popup_home_drawer): night mode, QQ group, customer service and share rows.
 */
public class HomeDrawerPopupView extends BottomPopupView {

    /**
     * Kept as an Activity rather than a plain Context because the night row must call recreate()
     * on it and the helpers are handed the activity.
     */
    private final Activity activity;

    public HomeDrawerPopupView(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void showDialog() {
        new XPopup.Builder(activity)
                .enableDrag(true)
                .isDestroyOnDismiss(true)
                .asCustom(this)
                .show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_home_drawer;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        //黑夜模式: switches between day (主题类型 0) and night (1), as the theme row of Settings does,
        // and recreates this screen in the new mode
        findViewById(R.id.night).setOnClickListener(v -> {
            // Any stored value other than 1 counts as day, so 0, or an unexpected 2, switches to
            // night and stores 1; only an exact 1 switches back to 0.
            boolean night = SettingUtils.getIntSetting("主题类型", 0) != 1;
            SettingUtils.putIntSetting("主题类型", night ? 1 : 0);
            // Dismissed before the theme change and recreate(), so the sheet is closed before the
            // activity's views are rebuilt in the new mode.
            dismiss();
            DarkThemeUtil.setDarkTheme(night);
            activity.recreate();
        });
        //QQ群
        findViewById(R.id.qq).setOnClickListener(v -> {
            dismiss();
            Utils.openQQqun(activity, AppConfig.QQqunKey);
        });
        //客服
        findViewById(R.id.service).setOnClickListener(v -> {
            dismiss();
            new XPopup.Builder(activity)
                    .enableDrag(true)
                    .asCustom(PopupHelper.getKeFuPopup(activity))
                    .show();
        });
        //分享
        findViewById(R.id.share).setOnClickListener(v -> {
            dismiss();
            ShareUtils.share(activity, AppConfig.shareContent, "");
        });
    }
}
