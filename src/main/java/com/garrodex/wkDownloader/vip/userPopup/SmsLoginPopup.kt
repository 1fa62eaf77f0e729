/*
 * Signs in with a phone number and an SMS code. onSend asks SMSSDK to send a code to the typed
 * number, and the SDK's result comes back through smsHandler. onConfirm sends phone and code to
 * the server's smsLogin call through signIn. The handler is registered in onCreate and removed in
 * onDismiss, so it only hears SDK events while the popup is open.
 */
package com.garrodex.wkDownloader.vip.userPopup

import android.content.Context
import android.text.InputType
import android.widget.TextView
import android.widget.Toast
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.vip.http.HttpClient

/**
 * 手机验证码登录：短信验证码由短信 SDK 发送，登录时由服务器校验。
 */
class SmsLoginPopup(context: Context) : CodeInputPopup(
    context, context.getString(R.string.vip_sms_login_title), InputType.TYPE_CLASS_PHONE,
    R.string.vip_hint_phone, EditPhonePopup.PHONE, EditPhonePopup.PHONE_ERROR
) {

    private val smsHandler = object : EventHandler() {
        override fun afterEvent(event: Int, result: Int, data: Any?) {
            // post moves the SDK callback onto the view's UI thread before it touches a toast or
            // the timer. Any result other than RESULT_COMPLETE shows its data as text, a null one
            // as "null".
            post {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        startTimer()
                    }
                } else {
                    Toast.makeText(context, data.toString(), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.vip_confirm).setText(R.string.vip_login)
        SMSSDK.registerEventHandler(smsHandler)
    }

    /**
     * The countdown does not start here; it starts only when the handler above sees a completed
     * EVENT_GET_VERIFICATION_CODE.
     */
    override fun onSend() {
        SMSSDK.getVerificationCode("10013096", "86", account)
    }

    override fun onConfirm() {
        if (account.isEmpty()) {
            toast("请输入手机号")
            return
        }
        if (codeEntered()) {
            signIn(HttpClient.getApi().smsLogin(mutableMapOf("phone" to account, "code" to code)))
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        SMSSDK.unregisterEventHandler(smsHandler)
    }
}
