package com.garrodex.wkDownloader.vip.push

import android.content.Context
import android.widget.TextView
import com.garrodex.wkDownloader.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * 关闭推送弹窗前的询问：「直接关闭」执行 close，「7天内不再提示」执行 notShow7Days。
 */
class DismissHintPopup(
    context: Context,
    private val close: () -> Unit,
    private val notShow7Days: () -> Unit
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.vip_popup_message

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.vip_title).setText(R.string.vip_dismiss_hint_title)
        findViewById<TextView>(R.id.vip_content).setText(R.string.vip_dismiss_hint_content)
        findViewById<TextView>(R.id.vip_cancel).setText(R.string.vip_dismiss_close)
        findViewById<TextView>(R.id.vip_confirm).setText(R.string.vip_dismiss_7day)
        findViewById<TextView>(R.id.vip_cancel).setOnClickListener {
            dismiss()
            close()
        }
        findViewById<TextView>(R.id.vip_confirm).setOnClickListener {
            dismiss()
            notShow7Days()
        }
    }
}
