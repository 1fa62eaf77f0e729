/*
 * Bottom sheet that shows the support QQ number from AppConfig. One button copies the number and
 * leaves the sheet open. The other opens QQ when the context is an Activity and then dismisses.
 */
package com.garrodex.wkDownloader.vip.userPopup

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import android.widget.Toast
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.config.AppConfig
import com.garrodex.wkDownloader.utils.Utils
import com.lxj.xpopup.core.BottomPopupView

/**
 * 联系客服：显示客服 QQ，可复制或打开 QQ。
 */
class KeFuPopup(context: Context) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.vip_popup_kefu

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.vip_qq).text = "客服QQ：" + AppConfig.qq
        findViewById<TextView>(R.id.vip_cancel).setOnClickListener {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Replaces the current clipboard contents with the plain number.
            clipboard.text = AppConfig.qq
            Toast.makeText(context, "QQ号已复制", Toast.LENGTH_SHORT).show()
        }
        findViewById<TextView>(R.id.vip_confirm).setOnClickListener {
            // A non-Activity context skips the launch, but the sheet is still dismissed.
            val activity = context as? Activity
            if (activity != null) {
                Utils.openQQ(activity, AppConfig.qq)
            }
            dismiss()
        }
    }
}
