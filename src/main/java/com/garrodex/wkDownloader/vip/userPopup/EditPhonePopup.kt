package com.garrodex.wkDownloader.vip.userPopup

import android.content.Context
import android.os.CountDownTimer
import android.text.InputType
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.garrodex.wkDownloader.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.promisex.PromiseX

/**
 * 手机号 + 短信验证码输入框。点「获取验证码」执行 send，点「确定」执行 confirm，
 * 两者都拿到本弹窗，由调用方决定请求与关闭。
 */
class EditPhonePopup(
    context: Context,
    private val title: String,
    private val send: PromiseX<EditPhonePopup>,
    private val confirm: PromiseX<EditPhonePopup>
) : CenterPopupView(context) {

    companion object {
        @JvmStatic
        fun apply(context: Context, title: String, send: PromiseX<EditPhonePopup>, confirm: PromiseX<EditPhonePopup>): EditPhonePopup {
            val popup = EditPhonePopup(context, title, send, confirm)
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(true)
                .asCustom(popup)
                .show()
            return popup
        }

        private val PHONE = Regex("^1\\d{10}$")
    }

    private lateinit var etPhone: EditText
    private lateinit var etCode: EditText
    private lateinit var tvSend: TextView
    private var timer: CountDownTimer? = null

    val basePopupView: BasePopupView
        get() = this

    val phone: String
        get() = etPhone.text.toString().trim()

    val code: String
        get() = etCode.text.toString().trim()

    override fun getImplLayoutId(): Int = R.layout.vip_popup_code_input

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.vip_title).text = title
        etPhone = findViewById(R.id.vip_account)
        etPhone.inputType = InputType.TYPE_CLASS_PHONE
        etPhone.setHint(R.string.vip_hint_phone)
        etCode = findViewById(R.id.vip_code)
        tvSend = findViewById(R.id.vip_send)
        tvSend.setOnClickListener {
            if (!PHONE.matches(phone)) {
                Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            send.resolve(this)
        }
        findViewById<TextView>(R.id.vip_confirm).setOnClickListener {
            if (!PHONE.matches(phone)) {
                Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (code.isEmpty()) {
                Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            confirm.resolve(this)
        }
        findViewById<TextView>(R.id.vip_cancel).setOnClickListener { dismiss() }
    }

    /**
     * 验证码已发出：60 秒内不能再次获取。
     */
    fun startTimer() {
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
    }
}
