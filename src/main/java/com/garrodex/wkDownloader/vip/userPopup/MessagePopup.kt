/*
 * Builds a centred two-button dialog entirely from string resource ids passed in, so a subclass
 * such as TipsOpenVipPopup needs no code of its own. The right button goes through the open
 * confirm() hook. A subclass that overrides it decides itself whether and when to dismiss, and can
 * still run the protected onConfirm.
 */
package com.garrodex.wkDownloader.vip.userPopup

import android.content.Context
import android.widget.TextView
import androidx.annotation.StringRes
import com.garrodex.wkDownloader.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * 询问框（vip_popup_message）：标题、内容和两个按钮。点左边的按钮先关闭再执行 onCancel，
 * 点右边的按钮执行 confirm()，默认同样先关闭再执行 onConfirm。
 */
open class MessagePopup(
    context: Context,
    @StringRes private val title: Int,
    @StringRes private val content: Int,
    @StringRes private val cancelText: Int,
    @StringRes private val confirmText: Int,
    private val onCancel: () -> Unit,
    protected val onConfirm: () -> Unit
) : CenterPopupView(context) {

    /**
     * Both this popup and UserNoticePopup inflate vip_popup_message, so the four view ids looked
     * up in onCreate must exist in that layout.
     */
    override fun getImplLayoutId(): Int = R.layout.vip_popup_message

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.vip_title).setText(title)
        findViewById<TextView>(R.id.vip_content).setText(content)
        findViewById<TextView>(R.id.vip_cancel).setText(cancelText)
        findViewById<TextView>(R.id.vip_confirm).setText(confirmText)
        // The dialog is dismissed before onCancel runs, so the callback runs while this popup is
        // already closing.
        findViewById<TextView>(R.id.vip_cancel).setOnClickListener {
            dismiss()
            onCancel()
        }
        findViewById<TextView>(R.id.vip_confirm).setOnClickListener { confirm() }
    }

    protected open fun confirm() {
        dismiss()
        onConfirm()
    }
}
