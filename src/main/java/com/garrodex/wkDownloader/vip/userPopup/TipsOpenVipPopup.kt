package com.garrodex.wkDownloader.vip.userPopup

import android.content.Context
import android.widget.TextView
import com.garrodex.wkDownloader.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * 离开购买页时的挽留提示：「立即开通」执行 onOpen，「残忍离开」执行 onClose。
 */
class TipsOpenVipPopup(
    context: Context,
    private val onOpen: () -> Unit,
    private val onClose: () -> Unit
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.vip_popup_message

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.vip_title).setText(R.string.vip_tips_open_vip_title)
        findViewById<TextView>(R.id.vip_content).setText(R.string.vip_tips_open_vip_content)
        findViewById<TextView>(R.id.vip_confirm).setText(R.string.vip_tips_open_vip_ok)
        findViewById<TextView>(R.id.vip_cancel).setText(R.string.vip_tips_open_vip_cancel)
        findViewById<TextView>(R.id.vip_confirm).setOnClickListener {
            dismiss()
            onOpen()
        }
        findViewById<TextView>(R.id.vip_cancel).setOnClickListener {
            dismiss()
            onClose()
        }
    }
}
