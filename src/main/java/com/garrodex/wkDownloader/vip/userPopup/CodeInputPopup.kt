/*
 * Abstract centered popup that pairs an account field with a verification-code field. Subclasses
 * supply the title, input type, hint, regex and error text, and implement onSend and onConfirm.
 * This class gates the send button through accountValid, exposes trimmed account and code values,
 * and runs the resend countdown. Views are bound in onCreate, so account, code and startTimer must
 * not be used before the popup is created.
 */
package com.garrodex.wkDownloader.vip.userPopup

import android.content.Context
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.garrodex.wkDownloader.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView

/**
 * 账号（手机号 / 邮箱）+ 验证码输入框的共同部分：账号格式检查，验证码发出后 60 秒内不能再次获取。
 * 点「获取验证码」时账号格式正确才执行 onSend，点「确定」执行 onConfirm。
 */
abstract class CodeInputPopup(
    context: Context,
    private val title: String,
    private val accountType: Int,
    @StringRes private val accountHint: Int,
    private val accountPattern: Regex,
    private val accountError: String
) : CenterPopupView(context) {

    private lateinit var etAccount: EditText
    private lateinit var etCode: EditText
    private lateinit var tvSend: TextView
    /**
     * Null until the first startTimer; kept so that a repeat start or a dismissal can cancel the
     * running countdown.
     */
    private var timer: CountDownTimer? = null

    protected val account: String
        get() = etAccount.text.toString().trim()

    val code: String
        get() = etCode.text.toString().trim()

    /**
     * Exposes this popup typed as BasePopupView.
     */
    val basePopupView: BasePopupView
        get() = this

    override fun getImplLayoutId(): Int = R.layout.vip_popup_code_input

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.vip_title).text = title
        etAccount = findViewById(R.id.vip_account)
        etAccount.inputType = accountType
        etAccount.setHint(accountHint)
        etCode = findViewById(R.id.vip_code)
        tvSend = findViewById(R.id.vip_send)
        tvSend.setOnClickListener {
            // Only the format is checked here; tvSend stays tappable until startTimer disables it.
            if (accountValid()) {
                onSend()
            }
        }
        findViewById<TextView>(R.id.vip_confirm).setOnClickListener { onConfirm() }
        findViewById<TextView>(R.id.vip_cancel).setOnClickListener { dismiss() }
    }

    protected abstract fun onSend()

    protected abstract fun onConfirm()

    /** 账号格式正确；否则提示并返回 false */
    protected fun accountValid(): Boolean {
        // Regex.matches requires the whole trimmed account to match, not just part of it.
        if (!accountPattern.matches(account)) {
            toast(accountError)
            return false
        }
        return true
    }

    /** 已填验证码；否则提示并返回 false */
    protected fun codeEntered(): Boolean {
        if (code.isEmpty()) {
            toast("请输入验证码")
            return false
        }
        return true
    }

    protected fun toast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /** 弹出本输入框：点外部不关闭，随键盘上移。 */
    internal fun showAsInput() {
        XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .moveUpToKeyboard(true)
            .asCustom(this)
            .show()
    }

    /**
     * 验证码已发出：60 秒内不能再次获取。
     */
    fun startTimer() {
        // Cancelling first keeps two countdowns from writing to tvSend at once.
        timer?.cancel()
        tvSend.isEnabled = false
        timer = object : CountDownTimer(60_000L, 1_000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the remainder, so with 59_400 ms left the label shows
                // "59s".
                tvSend.text = "${millisUntilFinished / 1000}s"
            }

            // Re-enables sending and restores the original label after 60 seconds.
            override fun onFinish() {
                tvSend.isEnabled = true
                tvSend.setText(R.string.vip_get_code)
            }
        }.start()
    }

    override fun onDismiss() {
        super.onDismiss()
        // Stops the countdown so it does not keep updating tvSend after the popup is gone.
        timer?.cancel()
    }
}
