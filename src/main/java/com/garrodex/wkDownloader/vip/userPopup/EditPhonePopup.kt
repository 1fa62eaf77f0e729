/*
 * Phone-number variant of CodeInputPopup. Its companion holds the apply factory and the format
 * rule handed to the superclass constructor. Send and confirm taps are forwarded as promise
 * resolutions carrying this popup.
 */
package com.garrodex.wkDownloader.vip.userPopup

import android.content.Context
import android.text.InputType
import com.garrodex.wkDownloader.R
import com.promisex.PromiseX

/**
 * 手机号 + 短信验证码输入框。点「获取验证码」执行 send，点「确定」执行 confirm，
 * 两者都拿到本弹窗，由调用方决定请求与关闭。
 */
class EditPhonePopup(
    context: Context,
    title: String,
    private val send: PromiseX<EditPhonePopup>,
    private val confirm: PromiseX<EditPhonePopup>
) : CodeInputPopup(context, title, InputType.TYPE_CLASS_PHONE, R.string.vip_hint_phone, PHONE, PHONE_ERROR) {

    companion object {
        @JvmStatic
        fun apply(context: Context, title: String, send: PromiseX<EditPhonePopup>, confirm: PromiseX<EditPhonePopup>): EditPhonePopup {
            return EditPhonePopup(context, title, send, confirm).also { it.showAsInput() }
        }

        /**
         * Exactly 11 digits starting with 1; a 10-digit entry or one with a country prefix fails.
         */
        internal val PHONE = Regex("^1\\d{10}$")
        internal const val PHONE_ERROR = "请输入正确的手机号"
    }

    val phone: String
        get() = account

    override fun onSend() {
        send.resolve(this)
    }

    override fun onConfirm() {
        // The format is checked again on confirm because the number may have been edited after the
        // code was sent.
        if (accountValid() && codeEntered()) {
            confirm.resolve(this)
        }
    }
}
