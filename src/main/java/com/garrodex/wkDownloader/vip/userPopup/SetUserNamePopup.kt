/*
 * Edits the user's nickname in a centred input dialog. The field starts with the stored nickname.
 * A typed value that passes the local checks is sent with setNick, and the dialog closes only when
 * the server answers code 200 with a body. Any other answer or an error shows a toast and leaves
 * the dialog open, so the user can retry.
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
import com.lxj.xpopup.core.CenterPopupView
import com.promisex.PromiseX

/**
 * 修改昵称：服务器保存成功后更新本地用户信息，并把新昵称交给 onChanged。
 */
class SetUserNamePopup(context: Context, private val onChanged: PromiseX<String>?) : CenterPopupView(context) {

    companion object {
        @JvmStatic
        fun apply(context: Context?, onChanged: PromiseX<String>?) {
            // A null context shows nothing and gives no error. moveUpToKeyboard keeps the input
            // above the soft keyboard.
            if (context == null) return
            XPopup.Builder(context)
                .moveUpToKeyboard(true)
                .asCustom(SetUserNamePopup(context, onChanged))
                .show()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.vip_popup_input

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.vip_title).text = "修改昵称"
        val input = findViewById<EditText>(R.id.vip_input)
        input.hint = "请输入新昵称"
        input.setText(UserHelper.getNickName())
        findViewById<TextView>(R.id.vip_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.vip_confirm).setOnClickListener {
            // The text is trimmed first, so a value of only spaces counts as empty. The 20 limit
            // is on String.length, which counts UTF-16 units, so a 20-character Chinese name
            // passes.
            val nick = input.text.toString().trim()
            if (nick.isEmpty()) {
                Toast.makeText(context, "昵称不能为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (nick.length > 20) {
                Toast.makeText(context, "昵称最多20个字", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            HttpClient.getApi().setNick(nick)
                .compose(RxPlugin.fromNewToMainThread())
                .subscribe({ response ->
                    if (response.code == 200 && response.data != null) {
                        // The local user info is replaced before onChanged runs, so a listener
                        // that reads UserHelper already sees the new name. onChanged gets the nick
                        // the server returned rather than the typed text.
                        UserHelper.setUserInfo(response.data)
                        onChanged?.resolve(response.data.nick)
                        Toast.makeText(context, "昵称修改成功", Toast.LENGTH_SHORT).show()
                        dismiss()
                    } else {
                        Toast.makeText(context, "修改失败：" + response.msg, Toast.LENGTH_SHORT).show()
                    }
                }, { e ->
                    Toast.makeText(context, "修改失败：$e", Toast.LENGTH_SHORT).show()
                })
        }
    }
}
