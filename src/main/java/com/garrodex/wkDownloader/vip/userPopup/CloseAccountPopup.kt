/*
 * Account-deletion confirmation built on MessagePopup, with an empty cancel lambda and onClosed
 * passed as the confirm action. confirm() is overridden so the deletion request runs first behind
 * a loading popup. onConfirm() is reached only when the server answers code 200; otherwise the
 * popup stays open with a failure toast.
 */
package com.garrodex.wkDownloader.vip.userPopup

import android.content.Context
import android.widget.Toast
import com.garrodex.magertdownload.util.RxPlugin
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.vip.http.HttpClient
import com.lxj.xpopup.XPopup

/**
 * 注销账号：服务器删除账号成功后执行 onClosed（调用方负责退出登录）。
 */
class CloseAccountPopup(context: Context, onClosed: () -> Unit) : MessagePopup(
    context, R.string.vip_close_account_title, R.string.vip_close_account_content,
    R.string.vip_cancel, R.string.vip_close_account_confirm, {}, onClosed
) {

    override fun confirm() {
        val loading = XPopup.Builder(context).asLoading("正在注销")
        loading.show()
        HttpClient.getApi().closeAccount()
            .compose(RxPlugin.fromNewToMainThread())
            .subscribe({ response ->
                loading.dismiss()
                if (response.code == 200) {
                    Toast.makeText(context, "账号已注销", Toast.LENGTH_SHORT).show()
                    dismiss()
                    // Runs after dismiss(), and only on code 200.
                    onConfirm()
                } else {
                    Toast.makeText(context, "注销失败：" + response.msg, Toast.LENGTH_SHORT).show()
                }
            }, { e ->
                loading.dismiss()
                Toast.makeText(context, "注销失败：$e", Toast.LENGTH_SHORT).show()
            })
    }
}
