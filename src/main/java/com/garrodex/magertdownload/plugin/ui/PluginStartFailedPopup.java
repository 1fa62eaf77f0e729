package com.garrodex.magertdownload.plugin.ui;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.nmmedit.protect.NativeUtil;
import com.garrodex.magertdownload.plugin.PluginConfig;
import com.garrodex.magertdownload.plugin.PluginHelper;
import com.garrodex.wkDownloader.R;

/**
 * Centered popup shown when the plugin cannot be started; its button opens the plugin's app
 * settings. The static block runs once at class initialization.
 */
public class PluginStartFailedPopup extends CenterPopupView {
    static {
        NativeUtil.classes3Init0(109);
    }

    public PluginStartFailedPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.engine_popup_plugin_start_failed;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.engine_plugin_settings).setOnClickListener(new PluginStartFailedPopupClickListener(this));
    }

    /**
     * Dismisses the popup before calling showBindServiceFailed, so that call runs with this popup
     * already closing.
     */
    public void onSettingsClick(View v) {
        AppUtils.launchAppDetailsSettings(PluginConfig.PACKAGE_NAME);
        dismiss();
        PluginHelper.showBindServiceFailed();
    }
}
