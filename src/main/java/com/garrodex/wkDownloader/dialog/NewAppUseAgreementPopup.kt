package com.garrodex.wkDownloader.dialog

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.activity.BrowserActivity
import com.garrodex.wkDownloader.utils.SettingUtils

/**
 * Usage agreement (popup_agreement). Agreeing stores "app_use_is_agree"=true and calls onAgree.
 * Disagreeing opens the second popup (popup_disagreen): it can lead back here, or confirm the
 * refusal, which stores false and calls onDisagree. The close icon only dismisses.
 */
class NewAppUseAgreementPopup(
    context: Context,
    private val onAgree: () -> Unit,
    private val onDisagree: () -> Unit
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_agreement

    fun showPopup() {
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnTouchOutside(false)
            .asCustom(this)
            .show()
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.content)?.let {
            it.text = agreementText(context)
            it.movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<View>(R.id.agree)?.setOnClickListener {
            SettingUtils.putBooleanSetting(KEY, true)
            dismiss()
            onAgree()
        }
        findViewById<View>(R.id.disagree)?.setOnClickListener {
            dismiss()
            XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .asCustom(DisagreePopup(context, onAgree, onDisagree))
                .show()
        }
        findViewById<View>(R.id.share)?.setOnClickListener { dismiss() }
    }

    /**
     * Shown after a refusal (popup_disagreen): "confirm" reopens the agreement, "exit" keeps the
     * refusal.
     */
    private class DisagreePopup(
        context: Context,
        private val onAgree: () -> Unit,
        private val onDisagree: () -> Unit
    ) : CenterPopupView(context) {

        override fun getImplLayoutId(): Int = R.layout.popup_disagreen

        override fun onCreate() {
            super.onCreate()
            findViewById<TextView>(R.id.title)?.setText(R.string.home_disagree_title)
            findViewById<TextView>(R.id.content)?.setText(R.string.home_disagree_content)
            findViewById<TextView>(R.id.confirm)?.let {
                it.setText(R.string.home_disagree_confirm)
                it.setOnClickListener {
                    dismiss()
                    NewAppUseAgreementPopup(context, onAgree, onDisagree).showPopup()
                }
            }
            findViewById<TextView>(R.id.exit)?.let {
                it.setText(R.string.home_disagree_exit)
                it.setOnClickListener {
                    SettingUtils.putBooleanSetting(KEY, false)
                    dismiss()
                    onDisagree()
                }
            }
        }
    }

    companion object {
        private const val KEY = "app_use_is_agree"
        private const val USER_AGREEMENT_URL =
            "http://agreement.example/agreement/%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html"
        private const val PRIVACY_URL =
            "http://agreement.example/agreement/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html"

        /**
         * Whether the user has agreed; the Home parse is refused until this is true.
         */
        @JvmStatic
        fun isAgree(): Boolean = SettingUtils.getBooleanSetting(KEY, false)

        /**
         * The agreement check box of a link-entry dialog, with the same rule as on Home: it starts
         * from the stored agreement, ticking it opens the agreement (only its agree ticks the box),
         * unticking withdraws the agreement; the row beside it opens the agreement too.
         */
        @JvmStatic
        fun bindCheckBox(box: CompoundButton, row: View) {
            box.isChecked = isAgree()
            box.setOnClickListener {
                if (box.isChecked) {
                    box.isChecked = false
                    showFor(box)
                } else {
                    SettingUtils.putBooleanSetting(KEY, false)
                }
            }
            row.setOnClickListener { showFor(box) }
        }

        /**
         * Opens the agreement; agreeing ticks the box, refusing unticks it.
         */
        @JvmStatic
        fun showFor(box: CompoundButton) {
            NewAppUseAgreementPopup(box.context, { box.isChecked = true }, { box.isChecked = false }).showPopup()
        }

        /**
         * The agreement text with 《用户协议》 and 《隐私政策》 opening their pages.
         */
        private fun agreementText(context: Context): CharSequence {
            val text = context.getString(R.string.home_agreement_content)
            val builder = SpannableStringBuilder(text)
            link(builder, text, context.getString(R.string.home_user_agreement), USER_AGREEMENT_URL)
            link(builder, text, context.getString(R.string.home_privacy_policy), PRIVACY_URL)
            return builder
        }

        private fun link(builder: SpannableStringBuilder, text: String, part: String, url: String) {
            val start = text.indexOf(part)
            if (start < 0) {
                return
            }
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    BrowserActivity.openUrl(widget.context, url)
                }
            }, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
