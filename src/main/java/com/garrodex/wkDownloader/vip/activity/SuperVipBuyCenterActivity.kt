/*
 * Drives a purchase screen for a single membership product and hands out gift app cards to members
 * of that tier. On creation it fills in the stored user data, fetches the product list, and
 * separately loads a gift app list into the adapter. From the product list it keeps the shop with
 * id 312 and flattens the pay modes into pays. Buying goes through pay: the confirm dialog returns
 * a PayInfo, queryPayResult checks it once, and on success the order number is saved.
 * handleGiftGet later reads that number to ask the server for gift attachments.
 */
package com.garrodex.wkDownloader.vip.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.PopTip
import com.kongzue.dialogx.dialogs.WaitDialog
import com.luck.picture.lib.utils.ToastUtils
import com.lxj.xpopup.XPopup
import com.garrodex.magertdownload.util.RxPlugin
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.activity.BaseActivity
import com.garrodex.wkDownloader.activity.BrowserActivity
import com.garrodex.wkDownloader.databinding.ActivitySuperVipBuyCenterBinding
import com.garrodex.wkDownloader.utils.OkHttpUtil
import com.garrodex.wkDownloader.utils.SettingUtils
import com.garrodex.wkDownloader.utils.Utils
import com.garrodex.wkDownloader.vip.adapter.SvipGiftAppAdapter
import com.garrodex.wkDownloader.vip.entity.PayInfo
import com.garrodex.wkDownloader.vip.entity.PayItem
import com.garrodex.wkDownloader.vip.entity.Shop
import com.garrodex.wkDownloader.vip.helper.UserHelper
import com.garrodex.wkDownloader.vip.http.HttpClient
import com.garrodex.wkDownloader.vip.http.OrderAttachResponse
import com.garrodex.wkDownloader.vip.push.SvipGiftGetDialog
import com.garrodex.wkDownloader.vip.push.VipPushDialogHelper
import com.garrodex.wkDownloader.vip.userPopup.KeFuPopup
import com.garrodex.wkDownloader.vip.userPopup.PayConfirmDialog
import com.garrodex.wkDownloader.vip.userPopup.TipsOpenVipPopup
import retrofit2.adapter.rxjava3.HttpException

class SuperVipBuyCenterActivity : BaseActivity() {

    private val TAG = "SuperVipBuyCenter"
    private lateinit var binding: ActivitySuperVipBuyCenterBinding

    private val adapter: SvipGiftAppAdapter by lazy {
        SvipGiftAppAdapter()
    }

    /**
     * Index of the preselected pay method in the confirm dialog; nothing here changes it from 0,
     * so the first entry of pays is the default.
     */
    private var selectPay = 0
    /**
     * Only appended to, never cleared, by getProductList, which runs once per onCreate; one entry
     * per channel, or one per pay mode that has no channels.
     */
    private val pays: ArrayList<PayItem> = ArrayList()
    /**
     * Set by the confirm dialog's callback and read by queryPayResult; cleared after a successful
     * query, so later calls to queryPayResult return early.
     */
    private var payInfo: PayInfo? = null
    /**
     * Once true, onBackPressed stops showing the upsell popup and lets the screen close normally.
     */
    private var isBackTips = false

    /**
     * Passed to PayConfirmDialog and set back to false right after each dialog is shown; nothing
     * in this class sets it to true.
     */
    private var isMoreVip = false

    // 当前页面展示的商品信息
    private var currentShopInfo: Shop? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding has to be inflated and set as content before initActivity, which reads its
        // views.
        binding = ActivitySuperVipBuyCenterBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        initActivity()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return false
    }

    private fun initActivity() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val navigationBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Left, right and bottom padding come from the system bar insets, while the top stays
            // 0; the toolbar is handed to ImmersionBar.titleBar below instead.
            v.setPadding(navigationBars.left, 0, navigationBars.right, navigationBars.bottom)
            insets
        }
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColorInt(Color.WHITE)
            .titleBar(binding.toolbar)
            .init()

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        initUserData()
        initClickListeners()

        // The product and gift requests run independently of each other, so either list can show
        // up first.
        getProductList()
        getGiftData()
        var titleText = UserHelper.getVipName()
        // The tvQy view becomes visible only when the stored VIP name contains "年费"; otherwise it
        // keeps its layout visibility.
        if (titleText.contains("年费")) {
            binding.tvQy.visibility = View.VISIBLE
        }
    }

    private fun initUserData() {
        // When no user info is stored, the nickname, the membership line and the avatar all keep
        // their layout defaults.
        val userInfo = UserHelper.getUserInfo() ?: return
        binding.tvNickname.text = userInfo.nick
        if (UserHelper.isVip()) {
            binding.tvCurrentPoints.text = "当前会员：${userInfo.vipType}"
        } else {
            binding.tvCurrentPoints.text = "当前会员：您还不是会员"
        }

        // 加载用户保存的头像
        loadSavedAvatar()
    }

    /**
     * 加载用户保存的头像
     */
    private fun loadSavedAvatar() {
        // An empty value means no custom avatar was saved, so no load starts and the layout image
        // stays.
        val avatarUriString = SettingUtils.getStringSetting("自定义头像", "")
        if (!TextUtils.isEmpty(avatarUriString)) {
            try {
                val uri = Uri.parse(avatarUriString)
                // Glide shows ic_head when the URI cannot be loaded; the catch covers exceptions
                // thrown while parsing the URI or starting the load.
                Glide.with(this).load(uri)
                    .error(R.drawable.ic_head)
                    .into(binding.ivHead)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, "加载保存的头像失败: ${e.message}")
            }
        }
    }

    private fun initClickListeners() {
        binding.btnUpgrade.setOnClickListener {
            pay()
        }
        binding.btnClaim.setOnClickListener {
            handleGiftGet()
        }
        // Items without hasVip send the user into the purchase flow, and the others open their
        // download URL. The cast assumes every adapter item is a GiftApp.
        adapter.setOnItemClickListener { adapter, view, position ->
            var info = adapter.getItem(position) as GiftApp
            if (!info.hasVip) {
                pay()
                return@setOnItemClickListener
            }
            Utils.openUrl(this, info.downloadUrl)
        }
        binding.tvTs.setOnClickListener {
            // The complaint page gets the current user id as a query parameter.
            BrowserActivity.openUrl(this, "http://complaint.example/domain.down_2.0/pay_complaint/?userid=" + UserHelper.getUid() + "&from=超强磁力下载plus")
        }
    }

    /**
     * 从API获取商品列表
     */
    private fun getProductList() {
        // The request runs on a new thread, its results arrive on the main thread, and AutoDispose
        // disposes it with this activity's lifecycle.
        HttpClient.getApi().shops
            .compose(RxPlugin.fromNewToMainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ shopResult ->
                if (null == shopResult.payMode) {
                    ToastUtils.showToast(this, shopResult.msg)

                    UserHelper.loginOut()
                } else {

                    // 查找id为312的商品
                    val targetShop = shopResult.shops.find { it.id == 312 }

                    if (targetShop != null) {
                        currentShopInfo = targetShop

                        // 更新界面显示
                        updatePriceAndShop()

                        Log.d(TAG, "找到目标商品: $targetShop")
                    } else {
                        Log.w(TAG, "未找到id为308的商品")
                    }
                    // For example, a pay mode with channels [a, b] adds PayItem(id, a) and
                    // PayItem(id, b), while one with null channels adds PayItem(id, id).
                    shopResult.payMode.forEach {
                        if (null != it.channels) {
                            it.channels.forEach { s ->
                                pays.add(PayItem(it.id, s))
                            }
                        } else {
                            pays.add(PayItem(it.id, it.id))
                        }

                    }
                    Log.d(TAG, "支付方式数量: ${pays.size}")
                }

            }, { throwable ->
                throwable.printStackTrace()
                ToastUtils.showToast(this, "获取商品信息失败：$throwable")
            })
    }

    /**
     * 更新界面显示
     */
    private fun updatePriceAndShop() {
        // Called only right after currentShopInfo is assigned a non-null shop, so the !! holds.
        binding.tvPrice.text = currentShopInfo!!.money.toString()
        binding.tvShopName.text = currentShopInfo!!.name
    }

    private fun getGiftData() {
        Log.d(TAG, "queryMoreVip")
        // The gift list request sends this app's package name.
        var url = "http://api.example/svip_gift_data/index.php?package=${packageName}"
        try {
            val okHttpUtil = OkHttpUtil()

            // 使用异步请求
            okHttpUtil.get(url) { responseBody, _ ->
                try {
                    Log.d(TAG, "请求成功: $responseBody")
                    // A parse failure is only logged and the list stays as it was; a null parse
                    // result passes null to setList.
                    val appResponse = Gson().fromJson(responseBody, GiftAppResponse::class.java)
                    runOnUiThread {
                        adapter.setList(appResponse?.giftList)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "数据解析失败: ${e.message}")
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 支付方法
     */
    private fun pay() {
        try {
            // This is null if the product request has not finished, has failed, or found no shop
            // with id 312.
            if (currentShopInfo == null) {
                ToastUtils.showToast(this, "商品信息获取失败，请重新进入此页面")
                return
            }
            Log.d(TAG, "currentShopInfo:$currentShopInfo")

            // The dialog's callback stores payInfo and then checks the payment. Only on success is
            // the dialog dismissed and the order number saved for the gift claim.
            PayConfirmDialog(this, this, pays, selectPay, isMoreVip, { dialog, payInfo ->
                this.payInfo = payInfo
                queryPayResult {
                    dialog.dismiss()
                    // This uses the callback's payInfo parameter, not the field, so it is still
                    // available after queryPayResult clears the field.
                    setOrderNo(payInfo!!.order)
                }
            }, currentShopInfo!!.money, currentShopInfo!!.name, "" + currentShopInfo!!.id, currentShopInfo!!.fakaLink).show()
            isMoreVip = false
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast(this, "支付信息获取失败，请重新进入此页面")
        }
    }

    /**
     * Sends one query to the PayInfo query URL, with no repeated polling. A response whose code is
     * not 200 just closes the loading popup and keeps payInfo.
     */
    private fun queryPayResult(onSuccessful: () -> Unit) {
        Log.d(TAG, "queryPayResult exec")
        if (payInfo == null) {
            return
        }
        Log.d(TAG, "queryPayResult exec2")
        Log.d(TAG, "queryPayResult isMoreVip %s$isMoreVip")
        var loadingPopup = XPopup.Builder(this).asLoading("正在查询支付结果")
        loadingPopup.show()
        val okHttpUtil = OkHttpUtil()

        // 使用异步请求
        okHttpUtil.get(payInfo?.query_url.toString()) { responseBody, _ ->
            try {
                runOnUiThread {
                    loadingPopup.dismiss()

                    Log.d(TAG, "queryPayResult $responseBody")
                    if (JSON.parseObject(responseBody)?.getIntValue("code") == 200) {
                        // Order on success: refresh the user, show the dialog, run the caller's
                        // callback, record the buy time for VipPushDialogHelper, then clear
                        // payInfo.
                        refreshUserInfo()
                        MaterialAlertDialogBuilder(this).setTitle("支付成功").setMessage("恭喜您已成功支付").setPositiveButton("确定", null).show()
                        onSuccessful()
                        VipPushDialogHelper.setVipBuyTime(System.currentTimeMillis())
                        payInfo = null
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    loadingPopup.dismiss()
                    // The retry button calls queryPayResult again with the same callback, which
                    // works only while payInfo is still set.
                    MaterialAlertDialogBuilder(this).setTitle("查询失败").setMessage(e.toString()).setPositiveButton("重试") { _, _ ->
                        queryPayResult(onSuccessful)
                    }.setNegativeButton("取消", null).show()
                }
            }
        }

    }

    /**
     * 刷新用户信息
     */
    private fun refreshUserInfo() {
        // Stores the fresh user info first, so that initUserData redraws the header from it;
        // errors are only printed.
        HttpClient.getApi().info().compose(RxPlugin.fromNewToMainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe({ data ->
                Log.d(TAG, "刷新用户信息 %s" + data.data.toString())
                UserHelper.setUserInfo(data.data)
                initUserData()
            }, { throwable ->
                throwable.printStackTrace()
            })
    }

    /**
     * 处理礼品领取
     */
    private fun handleGiftGet() {
        // 判断是否是会员，不是会员，提示
        if (!UserHelper.isLogin()) {
            // Both the login flag and the stored user info are required; if either is missing,
            // LoginActivity opens.
            LoginActivity.start(this)
            return
        }
        if (UserHelper.getUserInfo() == null) {
            LoginActivity.start(this)
            return
        }
        var userInfo = UserHelper.getUserInfo()!!
        var vipTime = userInfo.vipTime

        // An empty vipTime is read as not being a member at all.
        if (vipTime.isEmpty()) {
            PopTip.show("您还不是会员，请开通${currentShopInfo?.name}再来领取").iconWarning()
            return
        }

        // Only users whose VIP type is 312, the product sold on this screen, may claim gifts.
        if (UserHelper.getVipType() != 312) {
            PopTip.show("您还不是${currentShopInfo?.name}，请开通${currentShopInfo?.name}再来领取").iconWarning()
            return
        }

        // 是，联网获取
        val orderNo = getOrderNo()
        // The order number exists only if setOrderNo ran after a successful payment check; without
        // it the user is sent to the customer service popup.
        if (orderNo.isEmpty()) {
            MaterialAlertDialogBuilder(this).setTitle("提示").setMessage("未查询到您的支付订单号记录，请把支付订单截图，联系客服领取!!").setPositiveButton("确定") { _, _ ->
                XPopup.Builder(this).enableDrag(true).asCustom(KeFuPopup(this)).show()
            }.show()
            return
        }
        // 使用getOrderAttach接口获取礼品附件
        WaitDialog.show("获取中...")
        Log.d(TAG, "orderNo: $orderNo")
        HttpClient.getApi().getOrderAttach(orderNo)
            .compose(RxPlugin.fromNewToMainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ response ->
                WaitDialog.dismiss()
                Log.d(TAG, "获取附件成功")
                // The response data is cast to a nullable OrderAttachResponse, so a missing body
                // and a missing attach both lead to the failure toast.
                val orderAttachResponse = response.data as OrderAttachResponse?
                if (null != orderAttachResponse && orderAttachResponse.attach != null) {
                    val attachJson = orderAttachResponse.attach
                    Log.d(TAG, "获取附件成功 attachJson")
                    if (!attachJson.isNullOrEmpty()) {
                        // 解析attach字段中的礼品数据
                        val giftApps = Gson().fromJson(attachJson, Array<GiftApp>::class.java)
                        WaitDialog.dismiss()
                        // The first callback opens the gift's download URL. The second copies the
                        // card to the clipboard and offers download and usage instructions.
                        SvipGiftGetDialog().show(
                            this,
                            giftApps.toList(),
                            { giftApp ->
                                Utils.openUrl(this, giftApp.downloadUrl)
                            },
                            { giftApp ->
                                Utils.putTextIntoClip(this, giftApp.card.toString())
                                MaterialAlertDialogBuilder(this).setTitle("提示")
                                    .setMessage("会员卡密已复制到剪贴板，请尽快下载对应app激活使用！")
                                    .setPositiveButton("去下载") { _, _ ->
                                        Utils.openUrl(this, giftApp.downloadUrl)
                                    }.setNegativeButton("取消", null).setNeutralButton("使用方法") { _, _ ->
                                        MaterialAlertDialogBuilder(this).setTitle("使用方法")
                                            .setMessage("1.下载并安装对应app。\n2.注册并登录账号。\n3.在app对应的【会员购买页面】找到并且点击【激活码激活】按钮，将复制的卡密输入点击确定即可激活会员。")
                                            .setPositiveButton("我明白了") { _, _ ->
                                                Utils.openUrl(this, giftApp.downloadUrl)
                                            }.setNegativeButton("我不明白") { _, _ ->
                                                ToastUtils.showToast(this, "不明白多看几遍")
                                            }.show()
                                    }.show()
                            })
                    } else {
                        // attach字段为空，但请求成功
                        WaitDialog.dismiss()
                        PopTip.show("暂无附加礼品").iconWarning()
                    }
                } else {
                    // API返回失败或attach字段不存在
                    ToastUtils.showToast(this, "获取附件失败：${response.msg}")
                }
            }, { error ->
                error.printStackTrace()
                Log.d(TAG, "error: ${error}")
                WaitDialog.dismiss()

                // 根据错误类型处理
                if (error is HttpException) {
                    try {
                        // Reading the error body can throw, which the surrounding catch turns into
                        // a generic toast.
                        val responseBody = error.response()?.errorBody()?.string()
                        Log.d(TAG, "HTTP error body: $responseBody")

                        // 检查是否是服务器内部错误
                        if (responseBody?.contains("\"code\":500") == true) {
                            ToastUtils.showToast(this, "服务器内部错误，请稍后重试")
                        } else {
                            ToastUtils.showToast(this, "获取附件失败：${error.message()}")
                        }
                    } catch (e: Exception) {
                        ToastUtils.showToast(this, "获取附件失败，请稍后重试")
                    }
                } else {
                    // Errors that are not HTTP errors, such as connection failures, all get the
                    // network message.
                    ToastUtils.showToast(this, "网络请求失败，请检查网络连接")
                }
            })
    }

    private fun getOrderNo(): String {
        val orderNo = SettingUtils.getStringSetting("svip_order_no", "")
        // Returns an empty string when no order number has been saved, which handleGiftGet checks
        // for.
        return orderNo.toString()
    }

    // 保存订单号
    internal fun setOrderNo(orderNo: String) {
        // Overwrites any earlier number, so only the latest successful order can be used to claim
        // gifts.
        SettingUtils.putStringSetting("svip_order_no", orderNo)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Logged-in users without the super membership see the upsell popup instead of leaving;
        // the flag limits this to once per screen instance.
        if (UserHelper.isLogin() && !UserHelper.isSVip() && !isBackTips) {
            isBackTips = true
            showTipsOpenVip(this)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 显示开通提示弹窗
     */
    private fun showTipsOpenVip(context: Context?) {
        // Back, touch outside and drag cannot dismiss the popup. Its first callback starts pay,
        // and its second finishes the activity unless it is already finishing.
        XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false).enableDrag(false).moveUpToKeyboard(false).asCustom(TipsOpenVipPopup(context!!, {
            pay()
        }) {
            if (!isFinishing) {
                finish()
            }
        }).show()
    }

    // 礼品App数据模型
    data class GiftApp(
        @SerializedName("app") val app: String,
        @SerializedName("download_url") val downloadUrl: String,
        @SerializedName("icon") val icon: String,
        @SerializedName("info") val info: String,
        @SerializedName("price") val price: String = "75", // 默认价格
        @SerializedName("has_vip") val hasVip: Boolean = false, // 是否有会员
        @SerializedName("card") val card: String? = ""
    )

    // 礼品App响应数据模型
    data class GiftAppResponse(
        @SerializedName("app") val app: String,
        @SerializedName("package") val packageName: String,
        @SerializedName("gift_list") val giftList: List<GiftApp>
    )

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, SuperVipBuyCenterActivity::class.java)
            // Users who are not logged in go to LoginActivity, and the intent built above is not
            // used.
            if (!UserHelper.isLogin()) {
                LoginActivity.start(context)
                return
            }
            context.startActivity(intent)
        }
    }
}
