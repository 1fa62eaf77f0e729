package com.garrodex.wkDownloader.helper

import android.app.Activity
import com.mzplayer.PlayerActivity
import com.thl.filechooser.FileChooserActivity
import com.tools.aplayer.APlayerActivity
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.activity.AppInfoActivity
import com.garrodex.wkDownloader.activity.BrowserActivity
import com.garrodex.wkDownloader.activity.LocalVideoFileActivity
import com.garrodex.wkDownloader.activity.MagnetParseListActivity
import com.garrodex.wkDownloader.utils.SettingUtils
import com.garrodex.wkDownloader.vip.activity.BuyVipActivity
import com.garrodex.wkDownloader.vip.activity.LoginActivity
import com.garrodex.wkDownloader.vip.activity.LoginSuccessActivity
import com.garrodex.wkDownloader.vip.activity.UserCenterActivity
import com.garrodex.wkDownloader.vip.activity.VipMoreActivity
import com.zj.easyfloat.EasyFloat

object EasyFloatHelp {
    private const val TAG = "EasyFloatHelp"
    fun showFloat(activity: Activity) {
        // Shown only while the "isShowBrowserFloatButton" setting is on; it counts as on when it
        // has never been set.
        if (SettingUtils.getBooleanSetting("isShowBrowserFloatButton", true)) {
            // The float follows every activity but the classes passed to blackList. The listener
            // builds a new FloatListener for each view added, bound to the activity it is on.
            EasyFloat.layout(R.layout.alert_window_menu)
                .blackList(mutableListOf(PlayerActivity::class.java, MagnetParseListActivity::class.java,
                    LocalVideoFileActivity::class.java, FileChooserActivity::class.java,
                    BrowserActivity::class.java, AppInfoActivity::class.java,
                    APlayerActivity::class.java, BrowserActivity::class.java,
                    BuyVipActivity::class.java, LoginActivity::class.java,
                    LoginSuccessActivity::class.java, UserCenterActivity::class.java,
                    VipMoreActivity::class.java))
                .listener { view -> FloatListener(activity).invoke(view) }.show(activity)
        }
    }

    /**
     * Removes the float from this activity, and stops adding it to the others.
     */
    fun dismiss(activity: Activity) {
        EasyFloat.dismiss(activity)
    }
}
