/*
 * Click listener for the popup's plugin-settings button: each click forwards its View to
 * PluginStartFailedPopup.onSettingsClick, which opens the plugin app's settings, dismisses the
 * popup and reports the bind failure.
 */
package com.garrodex.magertdownload.plugin.ui;

import android.view.View;

import com.nmmedit.protect.NativeUtil;

public final class PluginStartFailedPopupClickListener implements View.OnClickListener {
    public final PluginStartFailedPopup popup;

    static {
        NativeUtil.classes3Init0(283);
    }

    public PluginStartFailedPopupClickListener(PluginStartFailedPopup pluginStartFailedPopup) {
        this.popup = pluginStartFailedPopup;
    }

    @Override
    public final void onClick(View view) {
        popup.onSettingsClick(view);
    }
}
