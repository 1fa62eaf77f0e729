/*
 * Centered form that sets or changes the logged-in user's password. apply refuses a null context
 * or a logged-out user and otherwise shows the popup. onCreate uses the cached user to decide
 * whether the old password is needed and validates the fields in a fixed order. submit sends the
 * values and refreshes the cached user on success.
 */
package com.garrodex.wkDownloader.vip.userPopup

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.garrodex.magertdownload.util.RxPlugin
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.vip.helper.UserHelper
import com.garrodex.wkDownloader.vip.http.HttpClient
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

/**
 * 设置 / 修改密码。已设置过密码的账号需要先输入原密码。
 */
class EditPasswordPopup(context: Context) : CenterPopupView(context) {

    companion object {
        @JvmStatic
        fun apply(context: Context?) {
            if (context == null) return
            // Checked before the popup is built, so a logged-out user only sees a toast.
            if (!UserHelper.isLogin()) {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                return
            }
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(true)
                .asCustom(EditPasswordPopup(context))
                .show()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.vip_popup_edit_password

    override fun onCreate() {
        super.onCreate()
        // A missing user and an isPass that is not true both count as no password yet.
        val hasPass = UserHelper.getUserInfo()?.isPass == true
        val etOld = findViewById<EditText>(R.id.vip_old_pass)
        val etNew = findViewById<EditText>(R.id.vip_new_pass)
        val etNew2 = findViewById<EditText>(R.id.vip_new_pass2)
        if (!hasPass) {
            findViewById<TextView>(R.id.vip_title).text = "设置密码"
            // The field is hidden but still read below, and its text is sent in the request.
            etOld.visibility = View.GONE
        }
        findViewById<TextView>(R.id.vip_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.vip_confirm).setOnClickListener {
            val old = etOld.text.toString()
            // Passwords are not trimmed, so leading or trailing spaces count toward the
            // 6-character minimum and must match in both new fields.
            val pass = etNew.text.toString()
            when {
                // Only the first failing rule is reported. With a password set, an empty old field
                // comes first; a 5-character new password such as "abc12" fails the length rule;
                // only then are the two new fields compared.
                hasPass && old.isEmpty() -> toast("请输入原密码")
                pass.isEmpty() -> toast("请输入新密码")
                pass.length < 6 -> toast("密码至少6位")
                pass != etNew2.text.toString() -> toast("两次输入的密码不一致")
                else -> submit(old, pass)
            }
        }
    }

    private fun submit(old: String, pass: String) {
        // Both keys are always sent; oldPass holds whatever the old field contains.
        val map = mutableMapOf("oldPass" to old, "pass" to pass)
        HttpClient.getApi().editPass(map)
            .compose(RxPlugin.fromNewToMainThread())
            .subscribe({ response ->
                if (response.code == 200) {
                    toast("密码设置成功")
                    // The popup closes before the info refresh; the refresh only updates
                    // UserHelper, and if it fails the error is just printed.
                    dismiss()
                    // isPass 变了，取回服务器上的用户信息
                    HttpClient.getApi().info()
                        .compose(RxPlugin.fromNewToMainThread())
                        .subscribe({ UserHelper.setUserInfo(it.data) }, { it.printStackTrace() })
                } else {
                    toast("修改失败：" + response.msg)
                }
            }, { e ->
                toast("修改失败：$e")
            })
    }

    private fun toast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
