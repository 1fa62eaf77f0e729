/*
 * Builds the account tab: a signed-in or signed-out header, VIP and SVIP state, a custom avatar, a
 * theme choice and entries for settings, agreements, feedback and sharing. onCreateView inflates
 * the binding, and initView looks up views, wires the click handlers, registers a UserHelper
 * listener and registers the image-picker launchers. onResume and onHiddenChanged fetch fresh user
 * info, store it in UserHelper and redraw it through refreshLoginState and refreshUserState. The
 * avatar URI, the theme index and the head-box flag are kept under SettingUtils keys that
 * initView, the popups, the picker result and loadSavedAvatar all read or write. The listener
 * added in initView is removed in onDestroyView.
 */
package com.garrodex.wkDownloader.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.blankj.utilcode.util.FileIOUtils
import com.bumptech.glide.Glide
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback
import com.garrodex.magertdownload.service.DownloadTaskManager
import com.garrodex.magertdownload.util.RxPlugin
import com.garrodex.wkDownloader.MainActivity
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.activity.AppInfoActivity
import com.garrodex.wkDownloader.activity.BrowserActivity
import com.garrodex.wkDownloader.activity.SettingActivity
import com.garrodex.wkDownloader.config.AppConfig
import com.garrodex.wkDownloader.databinding.FragmentMeBinding
import com.garrodex.wkDownloader.search_magnet.helper.GreetingsHelper
import com.garrodex.wkDownloader.utils.DarkThemeUtil
import com.garrodex.wkDownloader.utils.SettingUtils
import com.garrodex.wkDownloader.vip.activity.BuyVipActivity
import com.garrodex.wkDownloader.vip.activity.LoginActivity
import com.garrodex.wkDownloader.vip.activity.SuperVipBuyCenterActivity
import com.garrodex.wkDownloader.vip.activity.UserCenterActivity
import com.garrodex.wkDownloader.vip.entity.UserInfo
import com.garrodex.wkDownloader.vip.helper.PopupHelper
import com.garrodex.wkDownloader.vip.helper.UserHelper
import com.garrodex.wkDownloader.vip.http.HttpClient
import com.garrodex.wkDownloader.vip.push.SvipBuyTintPopup
import com.garrodex.wkDownloader.vip.userPopup.CloseAccountPopup
import com.garrodex.wkDownloader.vip.userPopup.EditPasswordPopup
import com.garrodex.wkDownloader.vip.utils.ShareUtils
import java.io.File
import java.io.IOException

/**
 * Views are reached two ways: through binding, and through the nullable fields at the end of the
 * class, which initView fills by id. Every use of those fields goes through ?., so a layout that
 * lacks an id only skips that update.
 */
class MeFragment : BaseFragment() {

    private var tvLogin: TextView? = null
    private var root: View? = null
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Assigned in onCreateView before initView runs. refreshUserState, loadSavedAvatar and the
     * picker result read it directly, so they depend on the view having been created.
     */
    private lateinit var binding: FragmentMeBinding

    // 相册选择相关
    private lateinit var requestPermissionLauncher: androidx.activity.result.ActivityResultLauncher<String>
    /**
     * Both launchers are assigned by initImagePicker at the end of initView. The setAvatar click
     * handler uses them, and clicks can only arrive after initView has returned, so the handler
     * never sees them unassigned.
     */
    private lateinit var getImageLauncher: androidx.activity.result.ActivityResultLauncher<Intent>
    // Added to UserHelper with this view and removed with it in onDestroyView.
    private var userInfoListener: UserHelper.OnUserInfoChangeListener? = null

    /**
     * Reads the values that newInstance put in the arguments. Without an arguments bundle, both
     * stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentMeBinding.inflate(inflater, container, false)
        root = binding.root
        initView()
        return root
    }

    private fun initView() {
        // Handler() uses the current thread's looper, so the colour is applied on the main thread
        // 500 ms after the view is built, if the fragment is still attached (isAdded) then.
        Handler().postDelayed({
            if (isAdded && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) requireActivity().window.statusBarColor =
                resources.getColor(R.color.light_gray)
        }, 500)
        val ivSetting = root?.findViewById<ImageButton>(R.id.ivSetting)
        ivSetting?.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    SettingActivity::class.java
                )
            )
        }
        // The avatar opens the user center only while the fragment still has a context.
        head = root?.findViewById(R.id.ivHead)
        head?.setOnClickListener {
            if (context != null) {
                userCenter()
            }
        }
        // This must come after binding is assigned, because loadSavedAvatar draws into
        // binding.ivHead.
        loadSavedAvatar() // 加载保存起的头像

        textview1 = root?.findViewById(R.id.textview1)
        textview2 = root?.findViewById(R.id.textview2)
        vipIconLayout = root?.findViewById(R.id.vipIconLayout)
        vipText = root?.findViewById(R.id.vipText)
        vipName = root?.findViewById(R.id.vipName)
        userVipLogo = root?.findViewById(R.id.userVipLogo)


        tvLogin = root?.findViewById(R.id.tvLogin)
        appellation = root?.findViewById(R.id.appellation)
        appellation2 = root?.findViewById(R.id.appellation2)

        tvLogin?.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    LoginActivity::class.java
                )
            )
        }
        
        // 添加登录布局点击事件
        root?.findViewById<LinearLayout>(R.id.ll_Login)?.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    LoginActivity::class.java
                )
            )
        }
        // Shows the cached nickname at once. When UserHelper has no user info, the login prompt is
        // shown instead.
        tvLogin?.let {
            it.text = UserHelper.getUserInfo()?.nick ?: "立即登录"
        }
        // Draws the VIP state from what UserHelper already holds. The network refresh in onResume
        // redraws it later with fresh data.
        refreshUserState()
        UserHelper.addOnUserInfoChangeListener(object : UserHelper.OnUserInfoChangeListener {
            override fun onLogin(data: UserInfo?) {
                data?.let {
                    tvLogin?.text = it.nick
                    refreshUserState()

                    // Turns the user's vip code into the value handed to DownloadTaskManager. 42
                    // gives 1, 43 gives 2, and any other code, such as 0, leaves vt at 0. Logging
                    // out resets the uid to "" and vt to 0.
                    var vt = 0
                    when (it.vip) {
                        42 -> {
                            vt = 1
                        }
                        43 -> {
                            vt = 2
                        }
                    }

                    DownloadTaskManager.setUid(UserHelper.getUid())
                    DownloadTaskManager.setVt(vt)
                }
            }

            override fun onLoginOut() {
                // The text change is posted to the view's queue, while refreshUserState is called
                // directly.
                tvLogin?.post {
                    tvLogin?.text = "立即登录"
                }
                refreshUserState()
                DownloadTaskManager.setUid("")
                DownloadTaskManager.setVt(0)
            }
        }.also { userInfoListener = it })

        // 跳转到用户权益界面
        root?.findViewById<View>(R.id.userRights)?.setOnClickListener {
            openVip()
        }
        root?.findViewById<View>(R.id.openVip)?.setOnClickListener {
            openVip()
        }
        // The checks run in order. A non-VIP user gets the first toast, and a VIP who is not SVIP
        // gets the second. Only an SVIP user reaches the gallery.
        root?.findViewById<View>(R.id.setAvatar)?.setOnClickListener {
            if (!UserHelper.isVip()) {
                Toast2("该功能仅限高级会员使用")
                return@setOnClickListener
            }
            if (!UserHelper.isSVip()) {
                Toast2("该功能仅限传奇永久会员使用")
                return@setOnClickListener
            }
            // From Android Q on, the gallery opens without asking for storage permission. Below Q,
            // a missing READ_EXTERNAL_STORAGE grant is requested first, and the permission
            // callback in initImagePicker opens the gallery once it is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                openGallery()
            } else {
                if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openGallery()
                } else {
                    requestPermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
        }
        //隐藏头像边框
        val switchHideHeadBox = root?.findViewById<SwitchCompat>(R.id.switchHideHeadBox)
        val ivHeadBox = root?.findViewById<ImageView>(R.id.ivHeadBox)

        // Restores the saved "headBoxVisible" flag. refreshUserState later overrides this for
        // non-SVIP users and hides both the switch and the box.
        val isHeadBoxVisible = SettingUtils.getBooleanSetting("headBoxVisible", false)
        switchHideHeadBox?.isChecked = isHeadBoxVisible
        ivHeadBox?.visibility = if (isHeadBoxVisible) View.VISIBLE else View.GONE
        switchHideHeadBox?.setOnCheckedChangeListener { _, isChecked ->
            SettingUtils.putBooleanSetting("headBoxVisible", isChecked)
            ivHeadBox?.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        root?.findViewById<View>(R.id.agreement)?.setOnClickListener {
            agreement()
        }
        root?.findViewById<View>(R.id.about)?.setOnClickListener {
            about()
        }
        root?.findViewById<View>(R.id.feedback)?.setOnClickListener {
            feedback()
        }
        root?.findViewById<View>(R.id.settings)?.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    SettingActivity::class.java
                )
            )
        }
        root?.findViewById<View>(R.id.settings2)?.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    SettingActivity::class.java
                )
            )
        }
        root?.findViewById<View>(R.id.service)?.setOnClickListener {
            feedback()
        }
        root?.findViewById<View>(R.id.share)?.setOnClickListener {
            share()
        }

        //深色模式
        val itemList = arrayOf("白天模式", "黑夜模式", "跟随系统")
        // The stored index selects a label from itemList directly, so it must stay within 0..2. 0
        // is day mode, 1 is night mode and 2 follows the system.
        val type: Int = SettingUtils.getIntSetting("主题类型", 0)
        root?.findViewById<TextView>(R.id.tvTheme)?.text = itemList[type]
        root?.findViewById<LinearLayout>(R.id.llTheme)?.setOnClickListener {
            // The index is captured when the popup opens, so onDismiss can tell whether a pick
            // changed it. For example, if it was 0 and the user picks 2, onDismiss sees 2 != 0,
            // applies the system mode and recreates the activity.
            val typeBefore = SettingUtils.getIntSetting("主题类型", 0)
            XPopup.Builder(context)
                .hasShadowBg(true)
                .setPopupCallback(object : SimpleCallback() {
                    // This runs on every dismissal. When a pick changed the stored index, it applies
                    // that theme and recreates MainActivity (the host of this tab); a dismissal
                    // without a change leaves the screen as it is.
                    override fun onDismiss(popupView: com.lxj.xpopup.core.BasePopupView?) {
                        val typeAfter = SettingUtils.getIntSetting("主题类型", 0)
                        if (typeAfter == typeBefore) return
                        when (typeAfter) {
                            0 -> {
                                DarkThemeUtil.setDarkTheme(false)
                            }
                            1 -> {
                                DarkThemeUtil.setDarkTheme(true)
                            }
                            else -> {
                                DarkThemeUtil.applySystemMode(requireActivity())
                            }
                        }
                        MainActivity.getInstance().recreate()
                    }
                })
                .isDestroyOnDismiss(true)
                .asBottomList(
                    "请选择操作",
                    itemList,
                    null,
                    SettingUtils.getIntSetting("主题类型", 0)
                ) { position: Int, text: String? ->
                    SettingUtils.putIntSetting("主题类型", position)
                    // A pick only stores the index and updates the label. The theme itself is
                    // applied in onDismiss.
                    root?.findViewById<TextView>(R.id.tvTheme)?.text = itemList[position]
                }
                .show()
        }

        //问候语
        greetingsText = root?.findViewById(R.id.greetingsText)
        greetingsImage = root?.findViewById(R.id.greetingsImage)

        // The greeting text and icon are set once, when the view is built, and are not refreshed
        // later.
        val greeting = GreetingsHelper.getGreetings()
        greetingsText?.text = greeting.text
        greetingsImage?.setImageResource(greeting.icon)

        // 添加SVIP升级按钮点击事件
        binding.llSvipUpgrade.setOnClickListener {
            SuperVipBuyCenterActivity.start(requireActivity())
        }

        // 添加长按事件显示提示弹窗
        binding.llSvipUpgrade.setOnLongClickListener {
            // 显示购买提示弹窗
            SvipBuyTintPopup(requireActivity()).showPopup()
            SettingUtils.putBooleanSetting("isShowSvipBuyTint", true)
            true
        }

        // The launchers are registered during view creation, before the fragment reaches STARTED,
        // which the Activity Result API requires.
        initImagePicker()
    }

    /**
     * 刷新用户状态
     */
    private fun refreshUserState() {
        // Listener callbacks and network results can arrive after the fragment has been detached.
        // Returning early keeps them from touching the views or resources.
        if (!this.isAdded) return
        
        val isVip = UserHelper.isVip()
        if (isVip) {
            val vipName = if (!TextUtils.isEmpty(UserHelper.getUserInfo().vipTime) && UserHelper.getUserInfo().vipTime.length > 10) {
                "${UserHelper.getVipName()} 「${UserHelper.getUserInfo().vipTime.substring(0, 10)}」"
            } else {
                UserHelper.getVipName()
            }
            binding.setAvatar.visibility = View.VISIBLE
            textview1?.text = UserHelper.getVipName()
            textview2?.text = "您已是尊享VIP,可尽情使用软件"
            //svip升级按钮
            binding.cvSvipUpgrade.visibility = View.VISIBLE
            // Only SVIP users get the head-box switch, restored from the saved setting. Other users,
            // VIP or not, have both the switch and the box hidden, whatever was saved.
            if (UserHelper.isSVip()) {
                // SVIP users see the VIP name on the upgrade card, and the head-box switch is
                // re-synced with the saved flag.
                binding.tvSvipUpgrade.text = UserHelper.getVipName()
                binding.textview2.text = "已解锁所有权益，可尽情使用软件"
                binding.switchHideHeadBox.visibility = View.VISIBLE
                val isHeadBoxVisible = SettingUtils.getBooleanSetting("headBoxVisible", false)
                binding.ivHeadBox.visibility = if (isHeadBoxVisible) View.VISIBLE else View.GONE
                binding.switchHideHeadBox.isChecked = isHeadBoxVisible
            } else {
                binding.tvSvipUpgrade.text = "升级超级永久会员"
                binding.textview2.text = "当前会员可升级为传奇永久会员"
                binding.switchHideHeadBox.visibility = View.GONE
                binding.ivHeadBox.visibility = View.GONE

            }
        } else {
            binding.setAvatar.visibility = View.GONE
            textview1?.text = "开通尊享VIP特权"
            textview2?.text = "VIP享受极速-无限制下载"
            //svip升级按钮
            binding.cvSvipUpgrade.visibility = View.GONE
            binding.switchHideHeadBox.visibility = View.GONE
            binding.ivHeadBox.visibility = View.GONE
        }
        // These lines run for both branches. They switch the logo, the badge row, its label and
        // the prompt text on isVip alone.
        userVipLogo?.setImageResource(if (isVip) R.drawable.user_vip else R.drawable.user_vip2)
        vipIconLayout?.visibility = if (isVip) View.VISIBLE else View.GONE
        vipName?.text = if (isVip) "已开通会员" else "开通会员"
        vipText?.visibility = if (isVip) View.GONE else View.VISIBLE
        
        // 根据用户会员类型更新appellation图片
        updateAppellationImage()
    }

    /**
     * 根据用户会员类型更新appellation图片
     */
    private fun updateAppellationImage() {
        // The first matching branch wins, so "传奇永久" is checked before "永久会员". For example, a name
        // containing only "年费会员" gets ic_svip2 and ic_svip9, and a name matching none of the three
        // gets ic_svip1 and ic_svip8.
        val vipName = UserHelper.getVipName()
        
        // 根据会员名称选择appellation的图标
        val whiteIconResId = when {
            vipName.contains("传奇永久") -> R.drawable.ic_svip4
            vipName.contains("永久会员") -> R.drawable.ic_svip3
            vipName.contains("年费会员") -> R.drawable.ic_svip2
            else -> R.drawable.ic_svip1
        }
        
        // 根据会员名称选择appellation2的图标
        val blackIconResId = when {
            vipName.contains("传奇永久") -> R.drawable.ic_svip7
            vipName.contains("永久会员") -> R.drawable.ic_svip10
            vipName.contains("年费会员") -> R.drawable.ic_svip9
            else -> R.drawable.ic_svip8
        }
        
        // 更新appellation图片
        appellation?.setImageResource(whiteIconResId)
        appellation2?.setImageResource(blackIconResId)
    }

    /**
     * Shows the nickname when UserHelper reports a login, and the login prompt otherwise. It is
     * called after each successful refresh in refreshUserInfo.
     */
    private fun refreshLoginState() {
        Log.d(TAG, "refreshLoginState UserInfo ${UserHelper.getUserInfo()}")
        Log.d(TAG, "refreshLoginState nickName ${UserHelper.getNickName()}")
        tvLogin?.text =
            if (UserHelper.isLogin()) UserHelper.getNickName() else "立即登录"
    }

    /**
     * The listener refers to this view's fields. Removing it here stops later login events from
     * updating a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        UserHelper.removeOnUserInfoChangeListener(userInfoListener)
    }

    override fun onResume() {
        super.onResume()
        // Both the user info and the avatar are reloaded on every resume, which picks up changes
        // made in activities opened from this tab.
        refreshUserInfo()
        // 恢复时重新加载头像
        loadSavedAvatar()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A tab that is shown or hidden gets no onResume call, so showing it again resets the
        // status bar colour and refreshes the user info here.
        if (!hidden) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) requireActivity().window.statusBarColor = resources.getColor(R.color.light_gray)
            refreshUserInfo()
        }
    }

    private fun refreshUserInfo() {
        // The subscription is tied to this fragment's lifecycle through AutoDispose. Started in
        // onResume, it is disposed at the matching pause. On success, the new data replaces
        // UserHelper's copy and both the login text and the VIP state are redrawn. On error, they
        // keep their current values and the error is only logged.
        HttpClient.getApi()
            .info() // 刷新
            .compose(RxPlugin.fromNewToMainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(
                {
                    Log.d("刷新用户信息 %s", it.data.toString())
                    UserHelper.setUserInfo(it.data)
                    refreshLoginState()
                    refreshUserState()
                },
                {
                    it.printStackTrace()
                    Log.d("刷新用户信息 %s", it.toString())
                }
            )
    }

    private fun userCenter() {
        UserCenterActivity.startSelf(requireActivity())
    }

    private fun openVip() {
        BuyVipActivity.startSelf(context)
    }

    /**
     * A user who is not logged in is sent to the login screen instead. Otherwise a bottom list
     * offers a password change or account closing, chosen by matching the label text.
     */
    private fun safety() {
        if (!UserHelper.isLogin()) {
            Toast2("请先登录")
            LoginActivity.start(requireContext())
            return
        }
        val itemList = listOf("修改密码", "注销用户")
        XPopup.Builder(context)
            .isDarkTheme(false)
            .asBottomList("请选择操作", itemList.toTypedArray()) { position: Int, text: String? ->
                when (text) {
                    "修改密码" -> {
                        EditPasswordPopup.apply(context)
                    }
                    "注销用户" -> {
                        XPopup.Builder(context)
                            .autoDismiss(true)
                            .asCustom(CloseAccountPopup(requireContext()) {
                                UserHelper.loginOut()
                                activity?.finish()
                            })
                            .show()
                    }
                }
            }
            .show()
    }

    /**
     * Items are matched by their label text, so each label in itemList must equal its branch in
     * the when.
     */
    private fun agreement() {
        val itemList = listOf("用户协议", "隐私协议")
        XPopup.Builder(context)
            .isDarkTheme(false)
            .asBottomList("请选择操作", itemList.toTypedArray()) { _: Int, text: String? ->
                when (text) {
                    "用户协议" -> {
                        BrowserActivity.openUrl(context, "http://agreement.example/agreement/%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html")
                    }
                    "隐私协议" -> {
                        BrowserActivity.openUrl(context, "http://agreement.example/agreement/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html")
                    }
                }
            }
            .show()
    }

    private fun about() {
        startActivity(Intent(activity, AppInfoActivity::class.java))
    }

    /**
     * Shows the customer-service popup built by PopupHelper, which can be dragged.
     */
    private fun feedback() {
        XPopup.Builder(context)
            .enableDrag(true)
            .asCustom(PopupHelper.getKeFuPopup(context))
            .show()

    }

    private fun share() {
        ShareUtils.share(context, AppConfig.shareContent, "")
    }
    
    /**
     * 打开相册
     */
    private fun openGallery() {
        // The picked image comes back through getImageLauncher, whose callback copies it and saves
        // it as the avatar.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        getImageLauncher.launch(intent)
    }
    
    /**
     * 初始化图片选择器
     */
    private fun initImagePicker() {
        // 权限申请
        requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                openGallery()
            } else {
                Toast2("请给存储权限")
            }
        }
        
        // 图片选择结果
        getImageLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A cancelled pick, or a result without data, leaves the current avatar unchanged.
                val imageUri: Uri? = result.data?.data
                if (imageUri != null) {
                    // The pick's read grant ends with this process: the picture is copied into the
                    // app's files, and the copy's URI is saved to SettingUtils and shown.
                    val avatar = File(requireContext().filesDir, "avatar_${System.currentTimeMillis()}")
                    val copied = try {
                        FileIOUtils.writeFileFromIS(avatar, requireContext().contentResolver.openInputStream(imageUri))
                    } catch (e: IOException) {
                        false
                    }
                    // A failed copy returns before the stored URI is touched, so the previous
                    // avatar stays in place.
                    if (!copied) return@registerForActivityResult
                    // Deletes the previous copy only when the saved value is a file URI. An empty
                    // or non-file value has no "file" scheme, so nothing is deleted.
                    Uri.parse(SettingUtils.getStringSetting("自定义头像", "")).takeIf { it.scheme == "file" }?.path?.let { File(it).delete() }
                    SettingUtils.putStringSetting("自定义头像", Uri.fromFile(avatar).toString())
                    
                    // 显示选中的图片
                    Glide.with(requireActivity())
                        .load(avatar)
                        .error(R.drawable.ic_head)
                        .into(binding.ivHead)
                }
            }
        }
    }
    
    /**
     * 加载保存的头像
     */
    private fun loadSavedAvatar() {
        // Called from initView and onResume. Until a picture has been saved, the empty setting
        // leaves whatever image the layout already shows. A saved URI that fails to load falls
        // back to ic_head.
        if (!isAdded) return
        
        val savedAvatarUri = SettingUtils.getStringSetting("自定义头像", "")
        if (!TextUtils.isEmpty(savedAvatarUri)) {
            try {
                val uri = Uri.parse(savedAvatarUri)
                Glide.with(requireActivity())
                    .load(uri)
                    .error(R.drawable.ic_head)
                    .into(binding.ivHead)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, "加载保存的头像失败: ${e.message}")
            }
        }
    }

    companion object {
        private const val TAG = "MeFragment"
        private const val REQUEST_CODE_PICK_IMAGE = 2
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Puts both values under the keys that onCreate reads back.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            MeFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    /**
     * These are filled by id in initView and read by refreshUserState and updateAppellationImage.
     * Each may be null when the layout has no matching id.
     */
    var textview1: AppCompatTextView? = null
    var textview2: AppCompatTextView? = null
    var vipIconLayout: LinearLayout? = null
    var vipText: AppCompatTextView? = null
    var vipName: AppCompatTextView? = null
    var userVipLogo: AppCompatImageView? = null
    var greetingsText: AppCompatTextView? = null
    var greetingsImage: AppCompatImageView? = null
    var head: ImageView? = null
    var appellation: ImageView? = null
    var appellation2 : ImageView? = null
}
