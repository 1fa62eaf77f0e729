package com.garrodex.wkDownloader.vip.userPopup

import android.content.Context
import android.os.CountDownTimer
import android.text.InputType
import android.util.Patterns
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.garrodex.wkDownloader.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.promisex.PromiseX

/**
 * 邮箱 + 邮件验证码输入框。发送验证码后服务器返回的校验串存在 check 里，确认时一并提交。
 */
class EditEmailPopup(
    context: Context,
    private val title: String,
    private val send: PromiseX<EditEmailPopup>,
    private val confirm: PromiseX<EditEmailPopup>
) : CenterPopupView(context) {

    companion object {
        @JvmStatic
        fun apply(context: Context, title: String, send: PromiseX<EditEmailPopup>, confirm: PromiseX<EditEmailPopup>): EditEmailPopup {
            val popup = EditEmailPopup(context, title, send, confirm)
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(true)
                .asCustom(popup)
                .show()
            return popup
        }
    }

    private lateinit var etEmail: EditText
    private lateinit var etCode: EditText
    private lateinit var tvSend: TextView
    private var timer: CountDownTimer? = null

    /** 发送验证码时服务器返回的校验串 */
    var check: String = ""

    val basePopupView: BasePopupView
        get() = this

    val email: String
        get() = etEmail.text.toString().trim()

    val code: String
        get() = etCode.text.toString().trim()

    override fun getImplLayoutId(): Int = R.layout.vip_popup_code_input

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.vip_title).text = title
        etEmail = findViewById(R.id.vip_account)
        etEmail.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        etEmail.setHint(R.string.vip_hint_email)
        etCode = findViewById(R.id.vip_code)
        tvSend = findViewById(R.id.vip_send)
        tvSend.setOnClickListener {
            if (!isEmail()) {
                Toast.makeText(context, "请输入正确的邮箱", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            send.resolve(this)
        }
        findViewById<TextView>(R.id.vip_confirm).setOnClickListener {
            if (!isEmail()) {
                Toast.makeText(context, "请输入正确的邮箱", Toast.LENGTH_SHORT).show()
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

    private fun isEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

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
