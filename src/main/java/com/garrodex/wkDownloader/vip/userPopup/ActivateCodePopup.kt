/*
 * Reuses the single-input layout as an activation-code form. The confirm tap checks login first
 * and then a non-empty code, shows a loading popup, and sends the code through HttpClient's Api.
 * Only code 200 closes this popup and runs onActivated. Any other code or a thrown error keeps the
 * popup open with a toast.
 */
package com.garrodex.wkDownloader.vip.userPopup

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.garrodex.magertdownload.util.RxPlugin
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.vip.helper.UserHelper
import com.garrodex.wkDownloader.vip.http.HttpClient
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView

/**
 * 激活码激活会员：由服务器校验，成功后执行 onActivated（刷新用户信息）。
 */
class ActivateCodePopup(context: Context, private val onActivated: Runnable?) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.vip_popup_input

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.vip_title).text = "激活码激活"
        val input = findViewById<EditText>(R.id.vip_input)
        input.hint = "请输入激活码"
        findViewById<TextView>(R.id.vip_confirm).text = "激活"
        findViewById<TextView>(R.id.vip_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.vip_confirm).setOnClickListener {
            // Trimmed, so a code made only of spaces counts as empty.
            val code = input.text.toString().trim()
            // Login is checked before the code, so a logged-out user sees the login prompt even
            // with an empty field.
            if (!UserHelper.isLogin()) {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (code.isEmpty()) {
                Toast.makeText(context, "请输入激活码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Both subscribe branches dismiss this loading popup, so it does not outlive the
            // request.
            val loading = XPopup.Builder(context).asLoading("正在激活")
            loading.show()
            HttpClient.getApi().activateCode(code)
                .compose(RxPlugin.fromNewToMainThread())
                .subscribe({ response ->
                    loading.dismiss()
                    if (response.code == 200) {
                        Toast.makeText(context, "激活成功", Toast.LENGTH_SHORT).show()
                        // onActivated runs after dismiss and may be null, in which case nothing
                        // more happens.
                        dismiss()
                        onActivated?.run()
                    } else {
                        // The server message is shown as is; a null msg appears as "null".
                        Toast.makeText(context, "激活失败：" + response.msg, Toast.LENGTH_SHORT).show()
                    }
                }, { e ->
                    loading.dismiss()
                    // The throwable's toString, its class name plus message, goes into the toast.
                    Toast.makeText(context, "激活失败：$e", Toast.LENGTH_SHORT).show()
                })
        }
    }
}
