/*
 * Shows an order's pay content as text in a centred dialog that outside taps cannot close. The
 * left button copies that content to the clipboard and leaves the dialog open. The right button
 * closes it and then runs onDone, if one was given. A null payContent is shown and copied as an
 * empty string.
 */
package com.garrodex.wkDownloader.vip.userPopup

import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import android.widget.Toast
import com.garrodex.wkDownloader.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

/**
 * 扫码支付：显示订单的支付内容（二维码内容），用户完成支付后点「我已完成支付」执行 onDone。
 */
class WechatQrcodePayPopup(
    context: Context,
    private val payContent: String?,
    private val onDone: Runnable?
) : CenterPopupView(context) {

    companion object {
        @JvmStatic
        fun show(context: Context, payContent: String?, onDone: Runnable?) {
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .asCustom(WechatQrcodePayPopup(context, payContent, onDone))
                .show()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.vip_popup_qrcode_pay

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.vip_pay_content).text = payContent ?: ""
        findViewById<TextView>(R.id.vip_cancel).setOnClickListener {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.text = payContent ?: ""
            Toast.makeText(context, "支付链接已复制", Toast.LENGTH_SHORT).show()
        }
        findViewById<TextView>(R.id.vip_confirm).setOnClickListener {
            dismiss()
            onDone?.run()
        }
    }
}
