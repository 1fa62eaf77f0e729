/*
 * Email variant of CodeInputPopup, validated with the platform email pattern. A send tap with a
 * valid address, and a confirm tap that passes both field checks, each resolve a promise carrying
 * this popup. The caller then performs the request, reads email, code and check, and decides when
 * to close.
 */
package com.garrodex.wkDownloader.vip.userPopup

import android.content.Context
import android.text.InputType
import android.util.Patterns
import com.garrodex.wkDownloader.R
import com.promisex.PromiseX

/**
 * 邮箱 + 邮件验证码输入框。发送验证码后服务器返回的校验串存在 check 里，确认时一并提交。
 */
class EditEmailPopup(
    context: Context,
    title: String,
    private val send: PromiseX<EditEmailPopup>,
    private val confirm: PromiseX<EditEmailPopup>
) : CodeInputPopup(
    context, title, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
    R.string.vip_hint_email, Patterns.EMAIL_ADDRESS.toRegex(), "请输入正确的邮箱"
) {

    companion object {
        @JvmStatic
        fun apply(context: Context, title: String, send: PromiseX<EditEmailPopup>, confirm: PromiseX<EditEmailPopup>): EditEmailPopup {
            // Shown through showAsInput before returning, so the returned popup is already on
            // screen.
            return EditEmailPopup(context, title, send, confirm).also { it.showAsInput() }
        }
    }

    /** 发送验证码时服务器返回的校验串 */
    var check: String = ""

    val email: String
        get() = account

    override fun onSend() {
        send.resolve(this)
    }

    override fun onConfirm() {
        // The checks run in order, so a bad email is reported before an empty code.
        if (accountValid() && codeEntered()) {
            confirm.resolve(this)
        }
    }
}
