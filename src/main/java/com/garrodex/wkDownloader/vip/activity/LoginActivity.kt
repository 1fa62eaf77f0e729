/*
 * Runs the login screen: it wires buttons to account, SMS, visitor and MobSDK popups, performs QQ
 * login and offers password recovery by phone or email. QQ login is a chain: qqLogin starts the
 * SDK, loginQQListener stores the token and openid on mTencent, getQQUserInfo fetches the profile,
 * qqInfoListener passes it to loginApp, and loginApp posts it to the backend, saves the returned
 * user and closes the screen. Both recovery flows give a popup two callbacks, one that requests a
 * code and one that submits it. smsHandler and forgotByPhone share inputPhoneDialog so the SMS
 * countdown runs on the popup that asked for the code. Network calls are bound to this activity's
 * lifecycle through AutoDispose.
 */
package com.garrodex.wkDownloader.vip.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK

import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup
import com.promisex.PromiseX
import com.tencent.connect.UserInfo
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.garrodex.magertdownload.util.RxPlugin
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.activity.BaseActivity
import com.garrodex.wkDownloader.activity.BrowserActivity
import com.garrodex.wkDownloader.dialog.MyDialog
import com.garrodex.wkDownloader.vip.helper.MobSDKHelper
import com.garrodex.wkDownloader.vip.helper.UserHelper
import com.garrodex.wkDownloader.vip.http.HttpClient
import com.garrodex.wkDownloader.vip.userPopup.EditEmailPopup
import com.garrodex.wkDownloader.vip.userPopup.EditPhonePopup
import com.garrodex.wkDownloader.vip.userPopup.LoginPopup
import com.garrodex.wkDownloader.vip.userPopup.NotInfoRegisterLoginPopup
import com.garrodex.wkDownloader.vip.userPopup.SmsLoginPopup

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.HashMap

import kotlin.jvm.JvmStatic

import org.json.JSONObject

class LoginActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as an application context, so the flag is added only in
            // that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Stays null until forgotByPhone's phone check succeeds; while it is null, the safe call in
     * smsHandler means a code-sent event starts no timer.
     */
    private var inputPhoneDialog: EditPhonePopup? = null
    // Registered in onCreate, unregistered in onDestroy.
    private var smsHandler: EventHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        titleBar(findViewById(R.id.never))

        findViewById<ConstraintLayout>(R.id.clNotInfoZc).setOnClickListener {
            //跳转到sdk
            MobSDKHelper.verify(this)
        }
        findViewById<ImageView>(R.id.fanhui).setOnClickListener {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.clLogin).setOnClickListener {
            //跳转登录
            XPopup.Builder(this).asCustom(LoginPopup(this)).show()
        }
        findViewById<TextView>(R.id.forgot).setOnClickListener {
            // Index 1 is the phone option; index 0, and any other index, leads to email recovery.
            XPopup.Builder(this).asBottomList("找回密码", arrayOf("通过邮箱找回", "手机验证码找回")) { position, _ ->
                if(position == 1){
                    forgotByPhone()
                }else{
                    forgotByEmail()
                }
            }.show()
        }
        //手机登录
        findViewById<ImageView>(R.id.loginByPhone)?.setOnClickListener {
            //跳转登录
            XPopup.Builder(this).asCustom(SmsLoginPopup(this)).show()
        }
        findViewById<ImageView>(R.id.loginByQQ)?.setOnClickListener {
            //qq登录
            qqLogin()
        }
        //游客登录
        findViewById<ImageView>(R.id.loginByNotInfoZc)?.setOnClickListener {
            NotInfoRegisterLoginPopup(this).showDialog()
        }

        //监听短信验证码结果
        smsHandler = object : EventHandler() {
            // Both branches hand their UI work to runOnUiThread, so the popup timer and the toast
            // are touched only on the main thread whatever thread the SDK calls back on. A
            // completed event other than a code request is ignored.
            override fun afterEvent(event: Int, result: Int, data: Any) {
                // -1: 成功；2: 获取验证码事件
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        runOnUiThread {
                            inputPhoneDialog?.startTimer()
                        }
                    }
                } else {
                    // 失败时给toast提示
                    val error = data.toString()
                    runOnUiThread {
                        Toast.makeText(this@LoginActivity, error, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        SMSSDK.registerEventHandler(smsHandler)
    }

    override fun onDestroy() {
        SMSSDK.unregisterEventHandler(smsHandler)
        super.onDestroy()
    }

    /**
     * Created lazily on the first QQ login and then reused; it also carries the access token and
     * openid that getQQUserInfo and qqInfoListener read later.
     */
    var mTencent: Tencent? = null

    private fun qqLogin() {
        // The spinner shown here is dismissed by whichever loginQQListener outcome arrives:
        // complete, error or cancel.
        showLoadingDialog("获取中...")
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.applicationContext, this.packageName)
        }
        if (mTencent != null) {
            mTencent!!.login(this, "all", loginQQListener)
        }
    }

    /**
     * Receives the QQ login result once onActivityResult forwards it. An empty JSON object ends
     * the flow quietly, while a missing access_token, expires_in or openid key, or a response that
     * is not a JSONObject, throws and is reported as "code 2".
     */
    var loginQQListener: IUiListener = object : SimpleIUiListener() {

        override fun onComplete(response: Any) {
            runOnUiThread {
                dismissLoadingDialog()
            }
            try {
                val json = response as JSONObject
                // For example, a response of {} dismisses the spinner and returns with no toast
                // and no profile request.
                if (json.length() == 0) {
                    return
                }
                val accessToken = json.getString("access_token")
                val expiresIn = json.getString("expires_in")
                val openID = json.getString("openid")
                mTencent?.apply {
                    setAccessToken(accessToken, expiresIn)
                    openId = openID
                }
                // Has to run after the token and openId are set above, because getQQUserInfo
                // builds its request from mTencent's qqToken.
                getQQUserInfo()
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showShort("登录失败：code 2")
            }

        }

        // A cancelled or failed QQ login ends the "获取中..." spinner as well.
        override fun onError(uiError: UiError) {
            super.onError(uiError)
            runOnUiThread { dismissLoadingDialog() }
        }

        override fun onCancel() {
            super.onCancel()
            runOnUiThread { dismissLoadingDialog() }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the activity result to the QQ SDK with loginQQListener, which is how the login
        // started in qqLogin delivers its outcome.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginQQListener)
    }

    var mInfo: UserInfo? = null
    /**
     * Precondition: mTencent must exist and hold a token; called before qqLogin, the !! throws a
     * NullPointerException.
     */
    fun getQQUserInfo() {
        mInfo = UserInfo(this, mTencent!!.qqToken)
        mInfo!!.getUserInfo(qqInfoListener)
    }

    // 获取用户头像 昵称
    var qqInfoListener: IUiListener = object : SimpleIUiListener() {
        override fun onComplete(response: Any) {
            runOnUiThread {
                dismissLoadingDialog()
            }
            try {
                val json = response as JSONObject
                val avatar = json.getString("figureurl_qq_2")
                val nickname = json.getString("nickname")

                // The openid stored on mTencent by loginQQListener becomes the backend's openId,
                // with "qq" as the login type.
                loginApp(mTencent!!.openId, avatar, nickname, "qq")


            } catch (e: Exception) {
                ToastUtils.showShort("登录失败：code 3")
            }

        }
    }

    /**
     * Base listener that only logs each callback; the two listeners above override onComplete, and
     * loginQQListener also calls super in onError and onCancel so that logging still happens.
     */
    open class SimpleIUiListener : IUiListener {
        override fun onComplete(response: Any) {
            Log.d("SimpleIUiListener", " onComplete")
        }

        override fun onError(uiError: UiError) {
            Log.d("SimpleIUiListener", " onError %s" + uiError)
        }

        override fun onCancel() {
            Log.d("SimpleIUiListener", " onCancel")
        }

        override fun onWarning(code: Int) {
            Log.d("SimpleIUiListener", " onWarning")
        }
    }

    /**
     * Sends the four fields as a map, runs the request on the io scheduler and handles the result
     * on the main thread. Any code other than 200 shows the server's msg in a dialog and keeps the
     * screen open; 200 stores response.data as the user and finishes. A transport error dismisses
     * the loader and toasts the throwable's text.
     */
    private fun loginApp(openId: String, avatar: String, nickname: String, type: String) {

        val loading = XPopup.Builder(this).asLoading("正在登录")
        loading.show()

        val map: MutableMap<String, String> = HashMap()
        map["openId"] = openId
        map["avatar"] = avatar
        map["type"] = type
        map["nickname"] = nickname

        HttpClient.getApi().loginWithApp(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(
                { response ->
                    loading.dismiss()
                    if (response.code != 200) {
                        MyDialog.showDialog2(response.msg, this, null)
                    } else {
                        // The fully qualified name is needed because the simple name UserInfo in
                        // this file refers to the imported com.tencent.connect.UserInfo.
                        UserHelper.setUserInfo(response.data as com.garrodex.wkDownloader.vip.entity.UserInfo)
                        finish()
                    }
                }) { throwable ->
                Log.d("loginApp", throwable.toString())
                loading.dismiss()
                Toast2(throwable.toString())
            }
    }

    /**
     * 手机号找回
     */
    private fun forgotByPhone() {

        // One loader per recovery attempt, shown by the first callback and dismissed on each of
        // its outcomes.
        val loading = XPopup.Builder(this).asLoading("正在加载")

        // The first callback checks that the phone is registered and then asks SMSSDK for a code;
        // the second sends phone and code to reset the password.
        EditPhonePopup.apply(this, "手机号找回密码",
            PromiseX.`when` { popup ->
                loading.show()
                HttpClient.getApi().forgetPassByPhoneQuery(popup.phone)
                    .compose(RxPlugin.fromNewToMainThread())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(
                        {
                            loading.dismiss()
                            if(it.code == 200){
                                // Assigned before the code request so that, when smsHandler sees
                                // the code-sent event, startTimer runs on this popup.
                                inputPhoneDialog = popup
                                // The outcome of this call is not returned here; it reaches
                                // smsHandler, which starts the timer or toasts the error.
                                SMSSDK.getVerificationCode("10013096", "86", popup.phone);
                            }else{
                                Toast2("该手机号暂无注册")
                            }
                        },
                        {
                            loading.dismiss()
                            Toast2(it.toString())
                        })
            },
            PromiseX.`when` { popup ->
                val map = mutableMapOf<String, String>()
                map["phone"] = popup.phone
                map["code"] = popup.code
                HttpClient.getApi().forgetPassByPhone(map)
                    .compose(RxPlugin.fromNewToMainThread())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(
                        { response ->
                            if (response.code == 200) {
                                // Newlines become HTML breaks, so "a\nb" is opened as "a<br/>b".
                                val msg = (response.data as String).replace("\n", "<br/>")
                                BrowserActivity.openData(this, msg)
                                // The popup is closed only on success, so after "验证码错误" the user
                                // can correct the code and submit again.
                                popup.basePopupView.dismiss()
                            } else {
                                Toast2("验证码错误")
                            }
                        },
                        { throwable ->
                            Toast2(throwable.toString())
                        })
            })
    }

    /**
     * 邮箱找回
     */
    private fun forgotByEmail() {

        // Email recovery chains two requests in its first callback: a registration check, then
        // sendEmailCode. The loader stays up until the second request finishes or the first one
        // fails.
        val loading = XPopup.Builder(this).asLoading("正在加载")

        EditEmailPopup.apply(this, "邮箱找回密码",
            PromiseX.`when` { popup ->
                loading.show()

                HttpClient.getApi().forgetPassByEmailQuery(popup.email)
                    .compose(RxPlugin.fromNewToMainThread())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(
                        {
                            if (it.code != 200) {
                                loading.dismiss()
                                Toast2("该邮箱暂无注册")
                            } else {
                                HttpClient.getApi().sendEmailCode(popup.email)
                                    .compose(RxPlugin.fromNewToMainThread())
                                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                                    .subscribe({
                                    loading.dismiss()
                                    if(it.code == 200){
                                        popup.startTimer()
                                        // The check value returned with the code is kept on the
                                        // popup and sent back as "check" by the second callback.
                                        popup.check = it.data as String
                                    }else{
                                        Toast2("发送验证码失败")
                                    }
                                }, {
                                        loading.dismiss()
                                    Toast2("该邮箱暂无注册")
                                })
                            }
                        },
                        {
                            loading.dismiss()
                            Toast2(it.toString())
                        })
            },
            PromiseX.`when` { popup ->

                val map = mutableMapOf<String, String>()
                map["email"] = popup.email
                map["code"] = popup.code
                // The server receives email, code and the check value saved when the code was
                // sent, so the code is matched against that send.
                map["check"] = popup.check
                HttpClient.getApi().forgetPassByEmail(map)
                    .compose(RxPlugin.fromNewToMainThread())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(
                        { response ->
                            if (response.code == 200) {
                                // Same newline to <br/> conversion as the phone flow before
                                // opening the result in BrowserActivity.
                                val msg = (response.data as String).replace("\n", "<br/>")
                                BrowserActivity.openData(this, msg)
                                popup.basePopupView.dismiss()
                            } else {
                                Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show()
                            }
                        },
                        { throwable ->
                            Toast.makeText(this, throwable.toString(), Toast.LENGTH_SHORT).show()
                        })
            })
    }

    /**
     * Returning false reports that no menu item click is handled by this screen.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        return false
    }
}
