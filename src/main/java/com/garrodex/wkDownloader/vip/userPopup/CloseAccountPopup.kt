package com.garrodex.wkDownloader.vip.userPopup

import android.content.Context
import android.widget.TextView
import android.widget.Toast
import com.garrodex.magertdownload.util.RxPlugin
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.vip.http.HttpClient
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

/**
 * 注销账号：服务器删除账号成功后执行 onClosed（调用方负责退出登录）。
 */
class CloseAccountPopup(context: Context, private val onClosed: () -> Unit) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.vip_popup_message

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.vip_title).setText(R.string.vip_close_account_title)
        findViewById<TextView>(R.id.vip_content).setText(R.string.vip_close_account_content)
        findViewById<TextView>(R.id.vip_confirm).setText(R.string.vip_close_account_confirm)
        findViewById<TextView>(R.id.vip_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.vip_confirm).setOnClickListener {
            val loading = XPopup.Builder(context).asLoading("正在注销")
            loading.show()
            HttpClient.getApi().closeAccount()
                .compose(RxPlugin.fromNewToMainThread())
                .subscribe({ response ->
                    loading.dismiss()
                    if (response.code == 200) {
                        Toast.makeText(context, "账号已注销", Toast.LENGTH_SHORT).show()
                        dismiss()
                        onClosed()
                    } else {
                        Toast.makeText(context, "注销失败：" + response.msg, Toast.LENGTH_SHORT).show()
                    }
                }, { e ->
                    loading.dismiss()
                    Toast.makeText(context, "注销失败：$e", Toast.LENGTH_SHORT).show()
                })
        }
    }
}
