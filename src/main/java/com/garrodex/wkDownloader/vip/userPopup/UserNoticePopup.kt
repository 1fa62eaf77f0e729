/*
 * Shows the purchase notice as a bottom sheet, reusing the message layout. The cancel button is
 * hidden, so the relabelled confirm button is the only control, and it just closes the sheet.
 */
package com.garrodex.wkDownloader.vip.userPopup

import android.content.Context
import android.view.View
import android.widget.TextView
import com.garrodex.wkDownloader.R
import com.lxj.xpopup.core.BottomPopupView

/**
 * 购买须知。
 */
class UserNoticePopup(context: Context) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.vip_popup_message

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.vip_title).setText(R.string.vip_user_notice_title)
        findViewById<TextView>(R.id.vip_content).setText(R.string.vip_user_notice_content)
        findViewById<TextView>(R.id.vip_cancel).visibility = View.GONE
        findViewById<TextView>(R.id.vip_confirm).setText(R.string.vip_known)
        findViewById<TextView>(R.id.vip_confirm).setOnClickListener { dismiss() }
    }
}
