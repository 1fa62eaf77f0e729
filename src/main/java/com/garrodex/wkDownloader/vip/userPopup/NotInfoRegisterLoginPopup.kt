/*
 * A bottom popup that offers two ways to sign in and, on success, stores the returned user info
 * and closes the hosting activity. The submit button first asks the server to register a random
 * account, then logs in with the key that registration returns. The login button asks the user to
 * type a key and logs in with it directly. Both paths share one loading dialog and show a toast on
 * any failure.
 */
package com.garrodex.wkDownloader.vip.userPopup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.garrodex.magertdownload.util.RxPlugin
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.utils.ToastUtil
import com.garrodex.wkDownloader.vip.activity.LoginSuccessActivity
import com.garrodex.wkDownloader.vip.helper.UserHelper
import com.garrodex.wkDownloader.vip.http.HttpClient

class NotInfoRegisterLoginPopup(context: Context) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.popup_not_info_register_login
    }

    /**
     * The popup cannot be closed by tapping outside it, so the user has to act on one of its
     * buttons or leave some other way.
     */
    fun showDialog() {
        XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .asCustom(this)
            .show()
    }

    override fun onCreate() {
        super.onCreate()
        val root = findViewById<View>(R.id.root)
        // Only the top corners are rounded, at radius 30, which suits a sheet that slides up from
        // the bottom.
        root.background = XPopupUtils.createDrawable(ContextCompat.getColor(context, R.color._xpopup_light_color), 30f, 30f, 0f, 0f)
        // This one loading dialog is shown by both buttons, and every success and error branch
        // below dismisses it.
        val loading = XPopup.Builder(context).asLoading("正在登录")
        // Register a random account, then log in with the key it returns
        findViewById<View>(R.id.submit).setOnClickListener {
            loading.show()
            HttpClient.getApi().randomRegister().compose(RxPlugin.fromNewToMainThread()).subscribe({ response ->
                Log.d("NotInfoRegisterLogin注册", response.toString())
                // Only code 200 counts as success. The data it carries is the key that is passed
                // to the second request and later to the success screen.
                if (response.code == 200) {
                    HttpClient.getApi().randomLogin(response.data).compose(RxPlugin.fromNewToMainThread()).subscribe({ response2 ->
                        loading.dismiss()
                        if (response2.code == 200) {
                            UserHelper.setUserInfo(response2.data)
                            Log.d("NotInfoRegisterLogin", response2.toString())
                            // The key put in the extra comes from the registration response, not
                            // from the login response.
                            context.startActivity(Intent(context, LoginSuccessActivity::class.java).putExtra("key", response.data))
                            // The popup's context must be an Activity, or this cast throws.
                            val activity = context as Activity
                            if (!activity.isFinishing) activity.finish()
                        } else {
                            ToastUtil.Toast3(context, "登录失败：" + response2.msg)
                        }
                    }, { e ->
                        e.printStackTrace()
                        loading.dismiss()
                        ToastUtil.Toast3(context, "登录失败：$e")
                    })
                } else {
                    loading.dismiss()
                    ToastUtil.Toast3(context, "登录失败：" + response.msg)
                }
            }, { e ->
                e.printStackTrace()
                loading.dismiss()
                ToastUtil.Toast3(context, "登录失败：登录失败：$e")
            })
        }
        findViewById<View>(R.id.login).setOnClickListener {
            XPopup.Builder(context).asInputConfirm("输入秘钥", "") { key ->
                loading.show()
                HttpClient.getApi().randomLogin(key).compose(RxPlugin.fromNewToMainThread()).subscribe({ response ->
                    loading.dismiss()
                    // Unlike the register path, a successful login here just closes the activity
                    // without opening the success screen.
                    if (response.code == 200) {
                        UserHelper.setUserInfo(response.data)
                        val activity = context as Activity
                        if (!activity.isFinishing) activity.finish()
                    } else {
                        ToastUtil.Toast3(context, "登录失败：" + response.msg)
                    }
                }, { e ->
                    e.printStackTrace()
                    loading.dismiss()
                    ToastUtil.Toast3(context, "登录失败：$e")
                })
            }.show()
        }
    }
}
