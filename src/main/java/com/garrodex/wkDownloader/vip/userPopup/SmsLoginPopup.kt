package com.garrodex.wkDownloader.vip.userPopup

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.text.InputType
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import com.garrodex.magertdownload.util.RxPlugin
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.vip.helper.UserHelper
import com.garrodex.wkDownloader.vip.http.HttpClient
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

/**
 * 手机验证码登录：短信验证码由短信 SDK 发送，登录时由服务器校验。
 */
class SmsLoginPopup(context: Context) : CenterPopupView(context) {

    private lateinit var etPhone: EditText
    private lateinit var etCode: EditText
    private lateinit var tvSend: TextView
    private var timer: CountDownTimer? = null

    private val smsHandler = object : EventHandler() {
        override fun afterEvent(event: Int, result: Int, data: Any?) {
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

    override fun getImplLayoutId(): Int = R.layout.vip_popup_code_input

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.vip_title).setText(R.string.vip_sms_login_title)
        findViewById<TextView>(R.id.vip_confirm).setText(R.string.vip_login)
        etPhone = findViewById(R.id.vip_account)
        etPhone.inputType = InputType.TYPE_CLASS_PHONE
        etCode = findViewById(R.id.vip_code)
        tvSend = findViewById(R.id.vip_send)
        SMSSDK.registerEventHandler(smsHandler)

        tvSend.setOnClickListener {
            val phone = etPhone.text.toString().trim()
            if (!phone.matches(Regex("^1\\d{10}$"))) {
                Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            SMSSDK.getVerificationCode("10013096", "86", phone)
        }
        findViewById<TextView>(R.id.vip_confirm).setOnClickListener { login() }
        findViewById<TextView>(R.id.vip_cancel).setOnClickListener { dismiss() }
    }

    private fun login() {
        val phone = etPhone.text.toString().trim()
        val code = etCode.text.toString().trim()
        if (phone.isEmpty()) {
            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        }
        if (code.isEmpty()) {
            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show()
            return
        }
        val loading = XPopup.Builder(context).asLoading("正在登录")
        loading.show()
        val map = mutableMapOf("phone" to phone, "code" to code)
        HttpClient.getApi().smsLogin(map)
            .compose(RxPlugin.fromNewToMainThread())
            .subscribe({ response ->
                loading.dismiss()
                if (response.code == 200 && response.data != null) {
                    UserHelper.setUserInfo(response.data)
                    dismiss()
                    (context as? Activity)?.let { if (!it.isFinishing) it.finish() }
                } else {
                    Toast.makeText(context, "登录失败：" + response.msg, Toast.LENGTH_SHORT).show()
                }
            }, { e ->
                e.printStackTrace()
                loading.dismiss()
                Toast.makeText(context, "登录失败：$e", Toast.LENGTH_SHORT).show()
            })
    }

    private fun startTimer() {
        timer?.cancel()
        tvSend.isEnabled = false
        timer = object : CountDownTimer(60_000L, 1_000L) {
            override fun onTick(millisUntilFinished: Long) {
                tvSend.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                tvSend.isEnabled = true
                tvSend.setText(R.string.vip_get_code)
            }
        }.start()
    }

    override fun onDismiss() {
        super.onDismiss()
        timer?.cancel()
        SMSSDK.unregisterEventHandler(smsHandler)
    }
}
