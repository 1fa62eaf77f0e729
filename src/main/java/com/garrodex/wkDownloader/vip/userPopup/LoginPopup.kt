/*
 * Handles password login for the membership server and keeps a local list of accounts that have
 * signed in. signIn is a shared BasePopupView extension that runs any login Observable. LoginPopup
 * validates account, password and agreement, calls signIn, and on success records the account in
 * SavedAccounts, which stores the list as JSON in SharedPreferences. SavedAccountsPopup reads that
 * list back, so picking an entry fills both login fields.
 */
package com.garrodex.wkDownloader.vip.userPopup

import android.app.Activity
import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.garrodex.magertdownload.util.RxPlugin
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.activity.BrowserActivity
import com.garrodex.wkDownloader.databinding.PopupLoginBinding
import com.garrodex.wkDownloader.databinding.PopupSavedAccountsBinding
import com.garrodex.wkDownloader.vip.entity.UserInfo
import com.garrodex.wkDownloader.vip.helper.UserHelper
import com.garrodex.wkDownloader.vip.http.HttpClient
import com.garrodex.wkDownloader.vip.http.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import io.reactivex.rxjava3.core.Observable

/**
 * 弹窗里的登录请求：成功时先执行 onSignedIn，再保存用户信息、关闭弹窗并结束登录页；失败时提示。
 */
internal fun BasePopupView.signIn(request: Observable<Response<UserInfo>>, onSignedIn: () -> Unit = {}) {
    // This loading popup is dismissed in every outcome below.
    val loading = XPopup.Builder(context).asLoading("正在登录")
    loading.show()
    request
        .compose(RxPlugin.fromNewToMainThread())
        .subscribe({ response ->
            loading.dismiss()
            // A 200 reply without data counts as a failure, so neither the hook nor the user save
            // runs for it.
            if (response.code == 200 && response.data != null) {
                onSignedIn()
                UserHelper.setUserInfo(response.data)
                // The activity is finished only when the popup's context is itself an Activity;
                // with any other context the popup just closes.
                dismiss()
                (context as? Activity)?.let { if (!it.isFinishing) it.finish() }
            } else {
                // msg may be null, which shows as "null" in the toast.
                Toast.makeText(context, "登录失败：" + response.msg, Toast.LENGTH_SHORT).show()
            }
        }, { e ->
            e.printStackTrace()
            loading.dismiss()
            Toast.makeText(context, "登录失败：$e", Toast.LENGTH_SHORT).show()
        })
}

/**
 * 账号密码登录。账号可以是登录秘钥、手机号或邮箱；须勾选同意用户协议与隐私政策。
 * 登录成功的账号保存在本机，可从历史账号中选择。
 */
class LoginPopup(context: Context) : CenterPopupView(context) {

    companion object {
        /**
         * Opened in BrowserActivity by a tap handler in onCreate; the percent-encoded path is
         * passed unchanged.
         */
        const val AGREEMENT_URL = "http://agreement.example/agreement/%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html"
        const val PRIVACY_URL = "http://agreement.example/agreement/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html"
    }

    /**
     * Bound in onCreate; touching it earlier throws.
     */
    private lateinit var binding: PopupLoginBinding

    override fun getImplLayoutId(): Int = R.layout.popup_login

    override fun onCreate() {
        super.onCreate()
        binding = PopupLoginBinding.bind(findViewById(R.id.root))
        binding.x.setOnClickListener { BrowserActivity.openUrl(context, AGREEMENT_URL) }
        binding.y.setOnClickListener { BrowserActivity.openUrl(context, PRIVACY_URL) }
        binding.cancel.setOnClickListener { dismiss() }
        binding.login.setOnClickListener { login() }
        binding.userHistoryIcon.setOnClickListener {
            XPopup.Builder(context)
                .asCustom(SavedAccountsPopup(context) { account ->
                    binding.user.setText(account.user)
                    binding.pass.setText(account.pass)
                })
                .show()
        }
        // Only the account of the most recent saved entry is prefilled; the password is filled
        // only by picking an entry from the history list.
        SavedAccounts.load(context).firstOrNull()?.let { binding.user.setText(it.user) }
    }

    private fun login() {
        // The account is trimmed but the password is not, so spaces in a password are sent.
        val user = binding.user.text.toString().trim()
        val pass = binding.pass.text.toString()
        when {
            user.isEmpty() -> toast("请输入账号")
            pass.isEmpty() -> toast("请输入密码")
            // The scb toggle must be checked before any request is made.
            !binding.scb.isChecked -> toast("请先阅读并同意用户协议和隐私政策")
            else -> signIn(HttpClient.getApi().login(mutableMapOf("user" to user, "pass" to pass))) {
                // Runs inside signIn's success branch, so only accounts the server accepted are
                // stored.
                SavedAccounts.save(context, SavedAccount(user, pass))
            }
        }
    }

    private fun toast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Gson serializes it with the field names user and pass as JSON keys.
     */
    data class SavedAccount(val user: String, val pass: String)

    /**
     * 本机保存的登录成功过的账号，最近的在前，最多 10 个。
     */
    object SavedAccounts {
        private const val PREFS = "vip_saved_accounts"
        private const val KEY = "accounts"
        private const val MAX = 10

        /**
         * Never returns null: a missing key, a JSON null or unparseable data all give an empty
         * mutable list, which save then edits in place.
         */
        fun load(context: Context): MutableList<SavedAccount> {
            val json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
                ?: return mutableListOf()
            return try {
                Gson().fromJson<MutableList<SavedAccount>>(json, object : TypeToken<MutableList<SavedAccount>>() {}.type)
                    ?: mutableListOf()
            } catch (e: Exception) {
                mutableListOf()
            }
        }

        fun save(context: Context, account: SavedAccount) {
            val list = load(context)
            // Entries are unique by user, so saving an existing user drops its old entry even if
            // the password changed.
            list.removeAll { it.user == account.user }
            list.add(0, account)
            // Caps the list at MAX. With 10 stored and a new user added at the front, the size
            // becomes 11 and the last, oldest entry is removed; re-saving an existing user keeps
            // the size unchanged.
            while (list.size > MAX) list.removeAt(list.size - 1)
            write(context, list)
        }

        fun clear(context: Context) {
            // Writes an empty JSON array, which load reads back as an empty list.
            write(context, mutableListOf())
        }

        private fun write(context: Context, list: List<SavedAccount>) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so an immediate load sees the new list.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, Gson().toJson(list)).apply()
        }
    }

    /**
     * 历史账号列表：点一项填入登录框。
     */
    class SavedAccountsPopup(context: Context, private val onPick: (SavedAccount) -> Unit) : CenterPopupView(context) {
        private lateinit var binding: PopupSavedAccountsBinding
        /**
         * Applies to every row; each toggle rebuilds the list with the matching transformation.
         */
        private var showPass = false

        override fun getImplLayoutId(): Int = R.layout.popup_saved_accounts

        override fun onCreate() {
            super.onCreate()
            binding = PopupSavedAccountsBinding.bind(findViewById(R.id.root))
            binding.togglePass.setOnClickListener {
                showPass = !showPass
                binding.togglePass.text = if (showPass) "隐藏密码" else "显示密码"
                fill()
            }
            binding.clearAll.setOnClickListener {
                // Refilled right away so the empty view replaces the rows.
                SavedAccounts.clear(context)
                fill()
            }
            fill()
        }

        private fun fill() {
            // Reloaded from preferences on every fill, so the rows match what is stored after a
            // clear or toggle.
            val list = SavedAccounts.load(context)
            binding.listContainer.removeAllViews()
            // Exactly one of emptyView and scroll is visible.
            binding.emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            binding.scroll.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            for (account in list) {
                val row = LayoutInflater.from(context).inflate(R.layout.vip_item_saved_account, binding.listContainer, false)
                row.findViewById<TextView>(R.id.vip_account_user).text = account.user
                val pass = row.findViewById<TextView>(R.id.vip_account_pass)
                pass.text = account.pass
                // HideReturnsTransformationMethod shows the password in plain text;
                // PasswordTransformationMethod masks each character.
                pass.transformationMethod = if (showPass) HideReturnsTransformationMethod.getInstance()
                else PasswordTransformationMethod.getInstance()
                row.setOnClickListener {
                    // onPick runs before dismiss and fills the login form from this entry.
                    onPick(account)
                    dismiss()
                }
                binding.listContainer.addView(row)
            }
        }
    }
}
