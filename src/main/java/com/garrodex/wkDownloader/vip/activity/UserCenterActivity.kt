package com.garrodex.wkDownloader.vip.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK

import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lxj.xpopup.XPopup
import com.promisex.PromiseX
import com.tencent.connect.UserInfo
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.garrodex.magertdownload.util.RxPlugin
import com.garrodex.wkDownloader.MainActivity
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.activity.BaseActivity
import com.garrodex.wkDownloader.dialog.MyDialog
import com.garrodex.wkDownloader.utils.ToastUtil
import com.garrodex.wkDownloader.vip.helper.UserHelper
import com.garrodex.wkDownloader.vip.http.HttpClient
import com.garrodex.wkDownloader.vip.userPopup.CloseAccountPopup
import com.garrodex.wkDownloader.vip.userPopup.EditEmailPopup
import com.garrodex.wkDownloader.vip.userPopup.EditPasswordPopup
import com.garrodex.wkDownloader.vip.userPopup.EditPhonePopup
import com.garrodex.wkDownloader.vip.userPopup.SetUserNamePopup

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import org.json.JSONObject

class UserCenterActivity : BaseActivity() {
    var mTencent: Tencent? = null
    var mInfo: UserInfo? = null

    private var inputPhoneDialog: EditPhonePopup? = null
    private var userPhoneTv: AppCompatTextView? = null
    private var userEmailTv: AppCompatTextView? = null
    private var userNameTv: AppCompatTextView? = null
    private var qqTv: AppCompatTextView? = null
    private var wxTv: AppCompatTextView? = null
    // Registered in onCreate, unregistered in onDestroy.
    private var smsHandler: EventHandler? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_center)
        titleBar(findViewById(R.id.top))

        userPhoneTv = findViewById(R.id.userPhoneTv)
        userEmailTv = findViewById(R.id.userEmailTv)
        userNameTv = findViewById(R.id.userNameTv)
        qqTv = findViewById(R.id.qqTv)
        wxTv = findViewById(R.id.wxTv)

        refreshUserInfo()
        findViewById<View>(R.id.bindPhone).setOnClickListener { v: View -> onClick(v) }
        findViewById<View>(R.id.bindEmail).setOnClickListener { v: View -> onClick(v) }
        findViewById<View>(R.id.setUserName).setOnClickListener { v: View -> onClick(v) }
        findViewById<View>(R.id.qq).setOnClickListener { v: View -> onClick(v) }
        findViewById<View>(R.id.wx).setOnClickListener { v: View -> onClick(v) }
        findViewById<View>(R.id.amendPass).setOnClickListener { v: View -> onClick(v) }
        findViewById<View>(R.id.closeAccount).setOnClickListener { v: View -> onClick(v) }
        findViewById<View>(R.id.loginOut).setOnClickListener { v: View -> onClick(v) }
        findViewById<View>(R.id.key).setOnClickListener { v: View -> onClick(v) }

        findViewById<ImageView>(R.id.fanhui).setOnClickListener { finish() }
        // 监听短信验证码结果（绑定手机）：发送成功开始倒计时，失败时提示
        smsHandler = object : EventHandler() {
            override fun afterEvent(event: Int, result: Int, data: Any) {
                runOnUiThread { if (result == SMSSDK.RESULT_COMPLETE) { if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) inputPhoneDialog?.startTimer() } else Toast(data.toString()) }
            }
        }
        SMSSDK.registerEventHandler(smsHandler)
    }

    override fun onDestroy() {
        SMSSDK.unregisterEventHandler(smsHandler)
        super.onDestroy()
    }

    /**
     * Does nothing when UserHelper reports no login, so the labels keep their layout text. QQ and
     * WeChat count as bound by their id but show the nickname: for example, qqid "123" with QQ
     * nick "Tom" shows "Tom", and an empty or null qqid shows 未绑定.
     */
    private fun refreshUserInfo() {
        if (UserHelper.isLogin()) {
            userPhoneTv?.text = if (TextUtils.isEmpty(UserHelper.getUserPhone())) "未绑定" else UserHelper.getUserPhone()
            userEmailTv?.text = if (TextUtils.isEmpty(UserHelper.getUserEmail())) "未绑定" else UserHelper.getUserEmail()
            userNameTv?.text = UserHelper.getNickName()
            qqTv?.text = if (TextUtils.isEmpty(UserHelper.getQqid())) "未绑定" else UserHelper.getQqNick()
            wxTv?.text = if (TextUtils.isEmpty(UserHelper.getWxid())) "未绑定" else UserHelper.getWxNick()
        }
    }

    /**
     * Single dispatcher for every row wired in onCreate. A view id with no branch in this when
     * falls through without any effect.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.key -> userCopy()
            R.id.bindPhone -> bindPhone()
            R.id.bindEmail -> bindEmail()
            R.id.setUserName -> setUserName()
            R.id.qq -> bindQQ()
            R.id.amendPass -> editPassword()
            R.id.closeAccount -> closeAccount()
            R.id.loginOut -> loginOut()
        }
    }

    /**
     * Clears the login through UserHelper, closes this screen and then starts a fresh
     * MainActivity.
     */
    private fun loginOut() {
        UserHelper.loginOut()
        finish()
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }

    /**
     * 复制登录秘钥
     */
    fun userCopy() {
        // The clipboard is written only inside the 确定 handler. Closing the dialog any other way
        // leaves the clipboard unchanged, even though the text is shown either way.
        MaterialAlertDialogBuilder(this)
            .setTitle("复制成功")
            .setMessage("您的登录秘钥为：" + UserHelper.getUserInfo().user + "，已为您复制到剪贴板")
            .setPositiveButton("确定") { _: DialogInterface?, _: Int ->
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setText(UserHelper.getUserInfo().user)
            }
            .show()
    }

    /**
     * 获取到QQ用户信息后，携带openId、头像和昵称去绑定账号
     */
    var qqInfoListener: IUiListener = object : IUiListener {
        // Expects a JSONObject with figureurl_qq_2 and nickname. A missing key or a non-JSON
        // response throws and ends in the "code 3" toast. The openId passed on is the one
        // loginQQListener stored on mTencent.
        override fun onComplete(response: Any) {
            try {
                val jsonObject = response as JSONObject
                val avatar = jsonObject.getString("figureurl_qq_2")
                val nickname = jsonObject.getString("nickname")
                bindApp(mTencent!!.openId, avatar, nickname, "qq")
            } catch (e: Exception) {
                ToastUtils.showShort("登录失败：code 3")
            }
        }

        // Errors, cancellation and warnings from the user-info request are silently dropped.
        override fun onError(uiError: UiError) {}
        override fun onCancel() {}
        override fun onWarning(code: Int) {}
    }

    /**
     * 获取QQ用户信息
     */
    fun getQQUserInfo() {
        // Needs mTencent to exist and already hold the access token. Both are set by
        // loginQQListener before it calls here, otherwise the `!!` throws.
        mInfo = UserInfo(this, mTencent!!.qqToken)
        mInfo!!.getUserInfo(qqInfoListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the activity result to the Tencent SDK together with loginQQListener. This is the
        // path by which the login started in bindQQ reaches onComplete.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginQQListener)
    }

    /**
     * QQ登录监听器
     */
    var loginQQListener: IUiListener = object : SimpleIUiListener() {
        // An empty JSON object returns quietly with no toast. A response missing access_token,
        // expires_in or openid throws and shows the "code 2" toast.
        override fun onComplete(response: Any) {
            try {
                val jsonObject = response as JSONObject
                if (jsonObject.length() == 0) {
                    return
                }
                val accessToken = jsonObject.getString("access_token")
                val expires = jsonObject.getString("expires_in")
                val openId = jsonObject.getString("openid")
                // The token and openId must be set on mTencent before getQQUserInfo(), because
                // UserInfo is built from mTencent.qqToken and bindApp later reads
                // mTencent.openId.
                mTencent!!.setAccessToken(accessToken, expires)
                mTencent!!.openId = openId
                getQQUserInfo()
            } catch (e: Exception) {
                ToastUtils.showShort("登录失败：code 2")
            }
        }
    }

    /**
     * 携带openId，nickname，avatar去请求服务器绑定接口
     * @param openId
     * @param avatar
     * @param nickname
     * @param type
     */
    private fun bindApp(openId: String, avatar: String, nickname: String, type: String) {
        // The loading popup is shown before the request and dismissed in both the success and the
        // error callback, so it cannot stay open after the call ends. The params keys openId,
        // avatar, nickname and type form the request body for bindApp.
        val loadingPopupView = XPopup.Builder(this).asLoading("正在绑定")
        loadingPopupView.show()
        val params: MutableMap<String, String> = HashMap()
        params["openId"] = openId
        params["avatar"] = avatar
        params["nickname"] = nickname
        params["type"] = type
        // AutoDispose scoped to this activity's lifecycle disposes the subscription at the
        // matching end event. This keeps callbacks from touching qqTv and wxTv after the screen is
        // gone.
        HttpClient.getApi().bindApp(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe({ response ->
                    loadingPopupView.dismiss()
                    // Any code other than 200 shows the server's msg in a dialog and skips the
                    // label update.
                    if (response.code != 200) {
                        MyDialog.showDialog2(response.msg, this, null)
                        return@subscribe
                    }
                    val userInfo = response.data
                    Log.d("bindApp userInfo %s", userInfo.toString())
                    // If data is null, the `?.` yields null and both rows read 未绑定. Otherwise each
                    // row shows the nickname only when its id is non-null. Only these two labels
                    // change here; UserHelper is not written in this method.
                    qqTv!!.text = if (userInfo?.qqid == null) "未绑定" else userInfo.qq_nick
                    wxTv!!.text = if (userInfo?.wxid == null) "未绑定" else userInfo.wx_nick
                }) { throwable: Throwable ->
                    throwable.printStackTrace()
                    loadingPopupView.dismiss()
                    Toast2(throwable.toString())
                }
    }

    /**
     * 绑定手机
     */
    fun bindPhone() {

        // Two-stage phone binding. The first callback checks whether the number is taken and
        // requests an SMS code. The second submits phone plus code. The loading popup is created
        // once and reused by the first stage.
        val loading = XPopup.Builder(this).asLoading("加载中")
        EditPhonePopup.apply(this, "绑定手机号", PromiseX.`when`{ popup ->
                inputPhoneDialog = popup

                loading.show()

                // A 200 from this lookup means the number already belongs to an account, so no
                // code is sent. Any other code proceeds to the SMS request.
                HttpClient.getApi().forgetPassByPhoneQuery(popup.phone)
                    .compose(RxPlugin.fromNewToMainThread())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe ({
                        loading.dismiss()
                        if (it.code == 200) {
                            Toast2("该手机号已经绑定过其它账号")
                        } else {
                            // Only triggers sending. Success or failure comes back through
                            // smsHandler, which starts the countdown on inputPhoneDialog, assigned
                            // just above for that reason.
                            SMSSDK.getVerificationCode("10013096", "86", popup.phone)
                        }
                    }, {
                        loading.dismiss()
                        Toast2(it.toString())
                    })
                    

                }, PromiseX.`when`{
                    val params: MutableMap<String, String> = HashMap()
                    params["phone"] = it.phone
                    params["code"] = it.code
                    // Success updates the phone label at once and closes the popup. It then
                    // refetches the full profile so UserHelper and all five labels agree with the
                    // server. Any non-200 code is reported as a wrong verification code.
                    HttpClient.getApi().bindPhone(params)
                        .compose(RxPlugin.fromNewToMainThread())
                        .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe({ response ->
                            if (response.code == 200) {
                                userPhoneTv?.run {
                                    text = it.phone
                                }
                                it.basePopupView.dismiss()
                                if (!response.isPass) {
                                    // Not cancelable and with a single button, so the user can
                                    // leave it only by opening the password popup.
                                    AlertDialog.Builder(this).setTitle("提示").setCancelable(false).setMessage("您还未设置密码，请立即设置密码。").setPositiveButton("设置") { dialog: DialogInterface?, which: Int -> editPassword() }.show()
                                }
                                // Replaces the stored user info and redraws every label through
                                // refreshUserInfo, overwriting the phone text set just above.
                                HttpClient.getApi().info()
                                    .compose(RxPlugin.fromNewToMainThread())
                                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                                    .subscribe({ userInfoBaseResp ->
                                        UserHelper.setUserInfo(userInfoBaseResp.data)
                                        refreshUserInfo()
                                    }, { Toast2(it.toString()) })

                            } else {
                                Toast2("验证码错误")
                            }
                        }) { throwable ->
                            Toast2(throwable.toString())
                        }

                })
    }

    /**
     * 注销
     */
    fun closeAccount() {
        // The callback given to CloseAccountPopup logs out and closes this screen. Unlike
        // loginOut, it does not start MainActivity.
        XPopup.Builder(this)
            .autoDismiss(true)
            .asCustom(CloseAccountPopup(this) {
                UserHelper.loginOut()
                finish()
            })
            .show()
    }

    /**
     * 绑定QQ
     */
    fun bindQQ() {
        // An already-bound QQ account makes the row tap a no-op.
        if (UserHelper.getUserInfo().qqid != null) {
            return
        }
        // The Tencent instance is created on the first bind attempt and reused by later attempts
        // and by the listeners.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", applicationContext, packageName)
        }
        // The result travels onActivityResult → loginQQListener (stores token and openId) →
        // getQQUserInfo → qqInfoListener → bindApp. Each step depends on the state written by the
        // one before it.
        mTencent!!.login(this, "all", loginQQListener)
    }

    /**
     * 设置用户名
     */
    fun setUserName() {
        // Only the label is updated with the value the popup resolves. UserHelper's stored info is
        // not touched here.
        SetUserNamePopup.apply(this, PromiseX.`when`{ userNameTv?.text = it })
    }

    /**
     * 修改密码
     */
    fun editPassword() {
        // Also reached from the non-cancelable "set password" prompts after a phone or email is
        // bound.
        EditPasswordPopup.apply(this)
    }


    /**
     * 绑定邮箱
     */
    fun bindEmail() {
        // Same two-stage shape as bindPhone, but the server sends the code. Its response data
        // becomes popup.check, which must travel back with email and code when binding.
        val loading = XPopup.Builder(this).asLoading("加载中")
        EditEmailPopup.apply( this , "绑定邮箱", PromiseX.`when`{ popup ->
            loading.show()
            HttpClient.getApi().forgetPassByEmailQuery(popup.email)
                .compose(RxPlugin.fromNewToMainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe({
                    // Every branch, including the nested sendEmailCode callbacks, dismisses the
                    // loading popup. This matters because it is shown once before the lookup.
                    if (it.code == 200) {
                        loading.dismiss()
                        Toast("该邮箱已经绑定过其它账号")
                    } else {
                        HttpClient.getApi().sendEmailCode(popup.email)
                        .compose(RxPlugin.fromNewToMainThread())
                        .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe({ baseResp ->
                            loading.dismiss()
                            if (baseResp.code == 200) {
                                // Setting check here is what lets the second callback fill
                                // params["check"]. If no code was ever sent successfully, it
                                // carries whatever the popup holds by default.
                                popup.startTimer()
                                popup.check = baseResp.data
                            } else {
                                Toast("发送验证码失败")
                            }
                        }) { throwable: Throwable ->
                            loading.dismiss()
                            Toast("邮箱被其它人绑定")

                        }
                    }
                }, {
                    loading.dismiss()
                    Toast(it.toString())
                })

        }, PromiseX.`when`{
            val params: MutableMap<String, String> = HashMap()
            params["email"] = it.email
            params["code"] = it.code
            params["check"] = it.check
            HttpClient.getApi().bindEmail(params)
                .compose(RxPlugin.fromNewToMainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe({ response ->
                    if (response.code == 200) {
                        userEmailTv?.run {
                            text = it.email
                        }
                        it.basePopupView.dismiss()
                        if (!response.isPass) {
                            AlertDialog.Builder(this).setTitle("提示").setCancelable(false).setMessage("您还未设置密码，请立即设置密码。").setPositiveButton("设置") { dialog: DialogInterface?, which: Int -> editPassword() }.show()
                        }
                        // Failures of this profile refresh are only printed, so the labels keep
                        // the values already set.
                        HttpClient.getApi().info()
                            .compose(RxPlugin.fromNewToMainThread())
                            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                            .subscribe({ userInfoBaseResp ->
                                UserHelper.setUserInfo(userInfoBaseResp.data)
                                refreshUserInfo()
                            }) { throwable -> throwable.printStackTrace() }
                    } else {
                        Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show()
                    }
                }) { throwable ->
                    Toast.makeText(this, throwable.toString(), Toast.LENGTH_SHORT).show()
                }

        })
    }


    /**
     * Returns false, so menu item clicks are not consumed by this screen.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return false
    }

    companion object {
        @JvmStatic
        fun startSelf(context: Context) {
            if (!UserHelper.isLogin()) {
                ToastUtil.Toast3(context, "请先登录")
                LoginActivity.start(context)
                return
            }
            context.startActivity(Intent(context, UserCenterActivity::class.java))
        }
    }

    /**
     * No-op implementation of all four IUiListener callbacks. Subclasses such as loginQQListener
     * override only what they need and ignore errors, cancel and warnings.
     */
    open class SimpleIUiListener : IUiListener {
        override fun onComplete(response: Any) {
        }

        override fun onError(uiError: UiError) {
        }

        override fun onCancel() {
        }

        override fun onWarning(code: Int) {}
    }
}
