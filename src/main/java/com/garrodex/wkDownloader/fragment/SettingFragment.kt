/*
 * Builds and runs a settings screen. onCreateView picks one of two layouts from the new-year skin
 * flags, and initView then binds each row to a value from SettingUtils and writes every change
 * back to that same store. The accent-color row and the download-count buttons first check
 * UserHelper login and VIP state, and otherwise show a MyDialog that leads to login or purchase.
 * Each time the fragment resumes or is shown again, it fetches user info through HttpClient,
 * stores it in UserHelper, and then redraws the login and VIP labels from that stored info. Theme
 * and skin changes recreate activities so the new layout or mode takes effect.
 */
package com.garrodex.wkDownloader.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.hjq.shape.view.ShapeTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.suke.widget.SwitchButton
import com.thl.filechooser.FileChooser
import com.garrodex.magertdownload.plugin.PluginHelper
import com.garrodex.magertdownload.plugin.ui.InstallPluginActivity
import com.garrodex.magertdownload.util.RxPlugin
import com.garrodex.wkDownloader.MainActivity
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.activity.LocalVideoFileActivity
import com.garrodex.wkDownloader.activity.MagnetParseListActivity
import com.garrodex.wkDownloader.config.AppConfig
import com.garrodex.wkDownloader.dialog.MyDialog
import com.garrodex.wkDownloader.dialog.ThemeColorSelectDialog
import com.garrodex.wkDownloader.helper.EasyFloatHelp
import com.garrodex.wkDownloader.utils.DarkThemeUtil
import com.garrodex.wkDownloader.utils.FileUtils
import com.garrodex.wkDownloader.utils.SettingUtils
import com.garrodex.wkDownloader.utils.Utils
import com.garrodex.wkDownloader.vip.activity.BuyVipActivity
import com.garrodex.wkDownloader.vip.activity.LoginActivity
import com.garrodex.wkDownloader.vip.activity.UserCenterActivity
import com.garrodex.wkDownloader.vip.entity.UserInfo
import com.garrodex.wkDownloader.vip.helper.UserHelper
import com.garrodex.wkDownloader.vip.http.HttpClient
import com.garrodex.wkDownloader.vip.userPopup.CloseAccountPopup
import com.garrodex.wkDownloader.vip.userPopup.EditPasswordPopup

/**
 * initView fills the view fields from root, and every lookup dereferences root with !!, so root
 * must be inflated before initView runs.
 */
class SettingFragment : BaseFragment() {

    /**
     * Copied from arguments in onCreate, under the same keys that newInstance writes.
     */
    private var param1: String? = null
    private var param2: String? = null
    private var root: View? = null
    /**
     * Only refreshUserState writes these two fields. textview1 is dereferenced with !! there, so
     * the inflated layout must contain R.id.textview1 by the time user info arrives.
     */
    var textview1: ShapeTextView? = null
    var textview2: TextView? = null

    /**
     * Tapping userRights opens the VIP purchase screen. tvLogin shows the text set by
     * refreshLoginState and opens LoginActivity when tapped.
     */
    private var userRights: LinearLayout? = null
    private var tvLogin: TextView? = null

    /**
     * When the fragment was created without newInstance, arguments is null and both params stay
     * null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The forced flag wins outright. Otherwise the new-year layout needs "开启新年皮肤" true
        // (default false) and "是否开启新年皮肤" true (default true). For example, with the skin enabled
        // and the user toggle never set, the new-year layout is used; once the toggle is stored
        // false, fragment_setting is used.
        root = if (SettingUtils.getBooleanSetting("强制新年主题", false)) {
            inflater.inflate(R.layout.new_year_fragment_setting, container, false)
        } else {
            if (SettingUtils.getBooleanSetting("开启新年皮肤", false)
                && (SettingUtils.getBooleanSetting("是否开启新年皮肤", true))
            ) {
                inflater.inflate(R.layout.new_year_fragment_setting, container, false)
            } else {
                inflater.inflate(R.layout.fragment_setting, container, false)
            }
        }
        // initView runs before root is returned, so all findViewById calls go through the freshly
        // inflated root and not through getView().
        initView()
        return root
    }

    /**
     * The picked path is accepted only when FileUtils.getFileSuffix returns exactly "torrent". Any
     * other suffix, including one in a different letter case, shows a toast and opens nothing.
     */
    private fun selectTorrentFile() {
        val fileChooser = FileChooser(context as Activity?) { path ->
            val suffix = FileUtils.getFileSuffix(path)
            if (suffix != "torrent") {
                Toast.makeText(context, "请选择种子文件", Toast.LENGTH_LONG).show()
            } else {
                MagnetParseListActivity.openTorrentFile(requireActivity(), path)
            }
        }
        fileChooser.setBackIconRes(R.drawable.back_white)
        fileChooser.setTitle("选择种子")
        fileChooser.setDoneText("确定")
        fileChooser.setThemeColor(R.color.colorAccent)
        fileChooser.setChooseType("type_file")
        fileChooser.showFile(true)
        fileChooser.open()
    }

    @SuppressLint("ResourceAsColor", "SetTextI18n")
    private fun initView() {
        // The status bar belongs to the activity window, so the color is set here and set again in
        // onHiddenChanged whenever this fragment becomes visible.
        requireActivity().window.statusBarColor = resources.getColor(R.color.light_gray)
        titleBar(root!!.findViewById(R.id.toolbar))
        userRights = root!!.findViewById(R.id.userRights)
        userRights?.setOnClickListener { openVip() }
        textview1 = root!!.findViewById(R.id.textview1)
        textview2 = root!!.findViewById(R.id.textview2)
        tvLogin = root!!.findViewById(R.id.tvLogin)
        tvLogin?.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    LoginActivity::class.java
                )
            )
        }

        // The stored "主题类型" value indexes themeNames directly, so it must stay within 0..2.
        val themeNames = arrayOf("白天模式", "黑夜模式", "跟随系统")
        val themeType = SettingUtils.getIntSetting("主题类型", 0)
        val tvTheme: TextView? = root!!.findViewById(R.id.tvTheme)
        tvTheme?.text = themeNames[themeType]

        //切换主题
        root!!.findViewById<LinearLayout>(R.id.llTheme)
            ?.setOnClickListener {
                // Picking an item only stores the index and updates the label. The theme itself is
                // applied in onDismiss, which reads the stored value back: 0 gives light, 1 gives
                // dark, any other value follows the system. onDismiss also runs when the popup is
                // closed without a choice, so the stored mode is reapplied and activities are
                // recreated in that case too.
                XPopup.Builder(context).hasShadowBg(true)
                    .setPopupCallback(object : SimpleCallback() {
                        @SuppressLint("ResourceType")
                        override fun onDismiss(popupView: BasePopupView) {
                            when (SettingUtils.getIntSetting("主题类型", 0)) {
                                0 -> DarkThemeUtil.setDarkTheme(false)
                                1 -> DarkThemeUtil.setDarkTheme(true)
                                else -> DarkThemeUtil.applySystemMode(requireActivity())
                            }
                            // The hosting activity is finished first, and then MainActivity is
                            // recreated so it rebuilds under the newly applied mode.
                            activity!!.finish()
                            MainActivity.getInstance().recreate()
                        }
                    }).isDestroyOnDismiss(true)
                    .asBottomList(
                        "请选择操作",
                        themeNames,
                        null,
                        SettingUtils.getIntSetting("主题类型", 0)
                    ) { position, text ->
                        SettingUtils.putIntSetting("主题类型", position)
                        tvTheme?.text = themeNames[position]
                    }
                    .show()
            }

        //启动插件
        val switchButtonStartPlugin: SwitchButton? =
            root!!.findViewById(R.id.switchButtonStartPlugin)
        // The switch starts from the plugin service connection state, not from a stored setting.
        // Only turning it on does anything; turning it off neither stores a value nor stops the
        // plugin.
        switchButtonStartPlugin?.isChecked = PluginHelper.isIsServiceConnected()
        switchButtonStartPlugin?.setOnCheckedChangeListener { _, isChecked: Boolean ->
            if (isChecked) {
                // When the plugin is not installed, the user is sent to the install screen
                // instead, and the switch stays checked.
                if (PluginHelper.isInstallPlugin()) {
                    PluginHelper.startPlugin(requireActivity())
                } else {
                    startActivity(
                        Intent(
                            requireActivity(),
                            InstallPluginActivity::class.java
                        )
                    )
                }
            }
        }
        // Three checks run in order: logged in, then VIP, then new-year skin off. In MyDialog's
        // callback, position 0 is the one that leads on to login or purchase.
        root!!.findViewById<LinearLayout>(R.id.llColor)
            .setOnClickListener {
                if (!UserHelper.isLogin()) {
                    MyDialog.showDialog("请先登录哦",activity, { position -> if (position == 0) {
                        LoginActivity.start(requireActivity())
                    } })
                    return@setOnClickListener
                }
                if (!UserHelper.isVip()) {
                    MyDialog.showDialog("该功能为vip专属功能哦,是否前往会员中心?",activity, { position -> if (position == 0) {
                        BuyVipActivity.startSelf(requireActivity())
                    } })
                    return@setOnClickListener
                }
                // The new-year skin is on by the same rule as onCreateView and BaseActivity: forced,
                // or "开启新年皮肤" with "是否开启新年皮肤" (default true).
                if (SettingUtils.getBooleanSetting("强制新年主题", false)
                    || (SettingUtils.getBooleanSetting("开启新年皮肤", false)
                            && SettingUtils.getBooleanSetting("是否开启新年皮肤", true))) {
                    Toast2("新年皮肤开启状态无法切换配色")
                    return@setOnClickListener
                }
                // The color picker opens only after all three checks pass.
                ThemeColorSelectDialog(requireActivity()).showDialog()
            }
        // The icon opens a group using AppConfig.QQqunKey. The text row below opens a direct chat
        // using AppConfig.qq.
        root!!.findViewById<ImageButton>(R.id.ivQQ)
            ?.setOnClickListener {
                Utils.openQQqun(
                    requireActivity(),
                    AppConfig.QQqunKey
                )
            }
        root!!.findViewById<TextView>(R.id.tvQQ)
            ?.setOnClickListener {
                Utils.openQQ(
                    requireActivity(),
                    AppConfig.qq
                )
            }

        //本地视频
        root!!.findViewById<LinearLayout>(R.id.llLocalVideo)
            ?.setOnClickListener {
                startActivity(
                    Intent(
                        requireActivity(),
                        LocalVideoFileActivity::class.java
                    )
                )
            }

        //种子文件
        root!!.findViewById<LinearLayout>(R.id.llTorrentFile)
            ?.setOnClickListener { selectTorrentFile() }


        //选择播放器
        val tvPlayer: TextView? = root!!.findViewById(R.id.tvPlayer)
        // A stored 0 shows the APlayer label, and any other value shows the Mz label.
        tvPlayer?.setText(if (SettingUtils.getIntSetting("player", 0) == 0) "APlayer播放器" else "Mz播放器")
        root!!.findViewById<LinearLayout>(R.id.llPlayerSelect)
            ?.setOnClickListener {
                // The popup preselects the stored index. After a pick, the label is recomputed by
                // reading the setting back. For example, picking position 1 stores 1, and the
                // label becomes "Mz播放器".
                XPopup.Builder(context).hasShadowBg(true).isDestroyOnDismiss(true)
                    .asBottomList(
                        "请选择操作", arrayOf("APlayer播放器(兼容性更高)", "Mz播放器"), null,
                        SettingUtils.getIntSetting("player", 0)
                    ) { position, text ->
                        SettingUtils.putIntSetting("player", position)
                        tvPlayer?.setText(if (SettingUtils.getIntSetting("player", 0) == 0) "APlayer播放器" else "Mz播放器")
                    }
                    .show()
            }

        //切换路径
        root!!.findViewById<LinearLayout>(R.id.llSavePath)
            ?.setOnClickListener {
                // This row only shows a toast; no setting is changed.
                Toast("暂不可更改")
            }
        //当前下载任务数
        val tvDownloadCount: TextView? = root!!.findViewById(R.id.tvDownloadCount)
        // The concurrent download count defaults to 3 and is kept within 1..8 by the two buttons
        // below.
        tvDownloadCount?.text = SettingUtils.getIntSetting("同时下载任务数", 3).toString()
        root!!.findViewById<ImageView>(R.id.ivSubCount)
            ?.setOnClickListener {
                // This uses the same login-then-VIP check as the accent-color row, so a free user
                // cannot change the count.
                if (!UserHelper.isLogin()) {
                    MyDialog.showDialog("请先登录哦",activity, { position -> if (position == 0) {
                        LoginActivity.start(requireActivity())
                    } })
                    return@setOnClickListener
                }
                if (!UserHelper.isVip()) {
                    MyDialog.showDialog("该功能为vip专属功能哦,是否前往会员中心?",activity, { position -> if (position == 0) {
                        BuyVipActivity.startSelf(requireActivity())
                    } })
                    return@setOnClickListener
                }
                // Stored 1, tap minus: the count becomes 0, a toast is shown, it is clamped back
                // to 1, and 1 is stored. The label is then read back from storage rather than
                // taken from count.
                var count = SettingUtils.getIntSetting("同时下载任务数", 3)
                count--
                if (count < 1) {
                    Toast2("最小不能小于1个")
                    count = 1
                }
                SettingUtils.putIntSetting("同时下载任务数", count)
                tvDownloadCount?.text = SettingUtils.getIntSetting("同时下载任务数", 3).toString()
            }
        root!!.findViewById<ImageView>(R.id.ivAddCount)
            ?.setOnClickListener {
                if (!UserHelper.isLogin()) {
                    MyDialog.showDialog("请先登录哦",activity, { position -> if (position == 0) {
                        LoginActivity.start(requireActivity())
                    } })
                    return@setOnClickListener
                }
                if (!UserHelper.isVip()) {
                    MyDialog.showDialog("该功能为vip专属功能哦,是否前往会员中心?",activity, { position -> if (position == 0) {
                        BuyVipActivity.startSelf(requireActivity())
                    } })
                    return@setOnClickListener
                }
                // Stored 8, tap plus: the count becomes 9, a toast is shown, and it is clamped to
                // 8 before storing.
                var count = SettingUtils.getIntSetting("同时下载任务数", 3)
                count++
                if (count > 8) {
                    Toast2("最大不能超过8个")
                    count = 8
                }
                SettingUtils.putIntSetting("同时下载任务数", count)
                tvDownloadCount?.text = SettingUtils.getIntSetting("同时下载任务数", 3).toString()
            }
        // Each of these switches mirrors one boolean key that defaults to true, and every change
        // is written through at once.
        val switchButton: SwitchButton? = root!!.findViewById(R.id.switchButton)
        switchButton?.isChecked = SettingUtils.getBooleanSetting("移动网络下载", true)
        switchButton?.setOnCheckedChangeListener { _, isChecked ->
            SettingUtils.putBooleanSetting(
                "移动网络下载",
                isChecked
            )
        }
        val switchButton2: SwitchButton? = root!!.findViewById(R.id.switchButton2)
        switchButton2?.isChecked = SettingUtils.getBooleanSetting("低电量继续", true)
        switchButton2?.setOnCheckedChangeListener { _, isChecked ->
            SettingUtils.putBooleanSetting(
                "低电量继续",
                isChecked
            )
        }
        val switchButton3: SwitchButton? = root!!.findViewById(R.id.switchButton3)
        switchButton3?.isChecked = SettingUtils.getBooleanSetting("完成通知", true)
        switchButton3?.setOnCheckedChangeListener { _, isChecked ->
            SettingUtils.putBooleanSetting(
                "完成通知",
                isChecked
            )
        }
        val switchButton4: SwitchButton? = root!!.findViewById(R.id.switchButton4)
        switchButton4?.isChecked = SettingUtils.getBooleanSetting("铃声通知", true)
        switchButton4?.setOnCheckedChangeListener { _, isChecked ->
            SettingUtils.putBooleanSetting(
                "铃声通知",
                isChecked
            )
        }
        val switchButton5: SwitchButton? = root!!.findViewById(R.id.switchButton5)
        // The initial state comes from a system query. Any toggle, on or off, calls
        // ignoreBatteryOptimization without reading isChecked, and the switch is only re-derived
        // from the system when initView runs again.
        switchButton5?.isChecked = Utils.isIgnoringBatteryOptimizations(requireActivity())
        switchButton5?.setOnCheckedChangeListener { _, isChecked: Boolean ->
            Utils.ignoreBatteryOptimization(requireActivity())
        }
        val switchButton6: SwitchButton? = root!!.findViewById(R.id.switchButton6)
        // The new value is stored first, and the floating button is then shown or dismissed on
        // both the current activity and the MainActivity instance.
        switchButton6?.isChecked = SettingUtils.getBooleanSetting("isShowBrowserFloatButton", true)
        switchButton6?.setOnCheckedChangeListener { _, isChecked: Boolean ->
            SettingUtils.putBooleanSetting(
                "isShowBrowserFloatButton",
                isChecked
            )
            if (!isChecked) {
                EasyFloatHelp.dismiss(requireActivity())
                EasyFloatHelp.dismiss(MainActivity.getInstance())
            } else {
                EasyFloatHelp.showFloat(requireActivity())
                EasyFloatHelp.showFloat(MainActivity.getInstance())
            }
        }
        val switchButton7: SwitchButton? = root!!.findViewById(R.id.switchButton7)
        switchButton7?.isChecked = SettingUtils.getBooleanSetting("自动勾选视频文件", true)
        switchButton7?.setOnCheckedChangeListener { _, isChecked: Boolean ->
            SettingUtils.putBooleanSetting(
                "自动勾选视频文件",
                isChecked
            )
        }
        val switchButton8: SwitchButton? = root!!.findViewById(R.id.switchButton8)
        switchButton8?.isChecked = SettingUtils.getBooleanSetting("自动识别剪贴板磁链", true)
        switchButton8?.setOnCheckedChangeListener { _, isChecked: Boolean ->
            SettingUtils.putBooleanSetting(
                "自动识别剪贴板磁链",
                isChecked
            )
        }

        // The skin toggle row appears only when "开启新年皮肤" is true, and it is hidden in forced mode.
        // Forced mode wins in onCreateView, so the toggle could not change the layout there
        // anyway.
        var newYearSkin = root!!.findViewById<LinearLayout>(R.id.newYearSkin)
        newYearSkin?.visibility = if (SettingUtils.getBooleanSetting("开启新年皮肤", false)) View.VISIBLE else View.GONE
        //强制主题下隐藏
        if (SettingUtils.getBooleanSetting("强制新年主题", false) && newYearSkin != null) {
            newYearSkin?.visibility  = View.GONE
        }
        val switchButton9: SwitchButton? = root!!.findViewById(R.id.switchButton9)
        switchButton9?.isChecked = SettingUtils.getBooleanSetting("是否开启新年皮肤", true)
        switchButton9?.setOnCheckedChangeListener { _, isChecked: Boolean ->
            SettingUtils.putBooleanSetting(
                "是否开启新年皮肤",
                isChecked
            )
            // Recreating the activity re-runs onCreateView, so the layout choice is made again
            // with the new toggle value.
            requireActivity().recreate()
        }
    }

    //刷新用户信息
    @SuppressLint("SetTextI18n")
    private fun refreshUserState() {
        // Returns early when the fragment is no longer attached, so the labels are not touched for
        // a fragment that has been removed from its activity.
        if (!isAdded) {
            return
        }

        if (UserHelper.isVip()) {
            // The expiry suffix appears only when vipTime is longer than 10 characters. For
            // example, a 19-character timestamp keeps its first 10 characters inside "(…到期)",
            // while an empty value or one of exactly 10 characters yields the bare VIP name. For
            // non-VIP users, textview2 keeps whatever text it already had.
            val vipName: String =
                UserHelper.getVipName() + if (TextUtils.isEmpty(
                        UserHelper.getUserInfo().vipTime
                    ) || UserHelper.getUserInfo().vipTime.length <= 10
                ) "" else "(" + UserHelper.getUserInfo().vipTime.substring(0, 10) + "到期)"
            textview1!!.text = vipName
            textview2?.text = "尊贵的$vipName"
        } else {
            textview1!!.text = "开通尊享VIP特权"
        }
    }

    private fun refreshLoginState() {
        Log.d(
            "SettingFragment",
            "refreshLoginState UserInfo " + UserHelper.getUserInfo()
        )
        Log.d(
            "SettingFragment",
            "refreshLoginState nickName " + UserHelper.getNickName()
        )
        // The login state is read from UserHelper, which the onResume and onHiddenChanged
        // callbacks update right before calling this method.
        if (UserHelper.isLogin()) {
            tvLogin?.text = "Hi ， " + UserHelper.getNickName()
        } else {
            tvLogin?.text = "登录"
        }
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()

        // The request is composed with RxPlugin.fromNewToMainThread, and the success handler
        // updates the views. AutoDispose with AndroidLifecycleScopeProvider.from(this) disposes
        // the subscription at the lifecycle event that matches the current one, which is pause for
        // a subscription started in onResume. On error, the trace is only printed and UserHelper
        // keeps its previous info.
        HttpClient.getApi().info().compose(RxPlugin.fromNewToMainThread()).to(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this
                    )
                )
            ).subscribe({ response ->
            Log.d("刷新用户信息 %s", (response.data as UserInfo).toString())
            UserHelper.setUserInfo(response.data as UserInfo)
            refreshLoginState()
            refreshUserState()
        }, { throwable: Throwable ->
            throwable.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    override fun onHiddenChanged(hidden: Boolean) {
        // Show and hide transactions do not trigger onResume, so this callback repeats the status
        // bar color and the user info refresh whenever the fragment becomes visible again.
        Log.d("onHiddenChanged", hidden.toString())
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireActivity().window.statusBarColor =
                    resources.getColor(R.color.light_gray)
            }
            // Same fetch-store-redraw sequence as onResume, bound to the same lifecycle scope
            // provider. Here an error is also logged.
            HttpClient.getApi().info().compose(RxPlugin.fromNewToMainThread()).to(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            this
                        )
                    )
                ).subscribe({ response ->
                    Log.d("刷新用户信息 %s", (response.data as UserInfo).toString())
                    UserHelper.setUserInfo(response.data as UserInfo)
                    refreshLoginState()
                    refreshUserState()
                }) { throwable: Throwable ->
                    throwable.printStackTrace()
                    Log.d("刷新用户信息 %s", throwable.toString())
                }
        }
    }

    /**
     * Opens the user center with the hosting activity as context.
     */
    private fun userCenter() {
        UserCenterActivity.startSelf(requireActivity())
    }

    /**
     * Passes the nullable context directly, unlike most other starts in this class, which use
     * requireActivity().
     */
    private fun openVip() {
        BuyVipActivity.startSelf(
            context
        )
    }


    /**
     * Needs a logged-in user; otherwise it shows a toast and opens login. The chosen item is
     * matched by its text, so the list labels and the comparisons below must stay identical.
     */
    private fun safety() {
        if (!UserHelper.isLogin()) {
            Toast2("请先登录")
            LoginActivity.start(requireContext())
            return
        }
        val list: MutableList<String> = java.util.ArrayList()
        list.add("修改密码")
        list.add("注销用户")
        val items = list.toTypedArray()
        XPopup.Builder(
            context
        ).isDarkTheme(false).asBottomList("请选择操作", items
        ) { position, text ->
            if (text == "修改密码") {
                EditPasswordPopup.apply(context)
            } else if (text == "注销用户") {
                // Closing the account logs out through UserHelper, then finishes the hosting
                // activity only when the fragment is still attached.
                XPopup.Builder(context)
                    .autoDismiss(true)
                    .asCustom(CloseAccountPopup(requireContext()) {
                        UserHelper.loginOut()
                        if (activity != null) {
                            activity!!.finish()
                        }
                    })
                    .show()
            }
        }
            .show()
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String): SettingFragment {
            // The params are stored under "param1" and "param2", the exact keys that onCreate
            // reads back.
            val fragment = SettingFragment()
            val args = Bundle()
            args.putString(
                "param1",
                param1
            )
            args.putString(
                "param2",
                param2
            )
            fragment.arguments = args
            return fragment
        }
    }
}
