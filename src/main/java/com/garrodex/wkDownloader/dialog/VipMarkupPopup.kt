/*
 * Shows a centered membership promotion popup whose text, price lines and colors come from a
 * cached or remote JSON config, plus a 15-minute countdown shared across the whole process.
 * Callers set a product supplier and then call show. show starts the shared clock, stores the
 * callbacks and opens the popup. On creation the popup binds its views, starts a ticker, paints
 * cached or built-in text, and then fetches fresh config on a background thread. Fetched config is
 * cached in SPUtils for 24 hours and reapplied on the main thread. All non-view state lives in the
 * companion object, so every instance shares the callbacks, the product supplier and the
 * countdown.
 */
package com.garrodex.wkDownloader.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.vip.activity.BuyVipActivity
import com.garrodex.wkDownloader.vip.entity.Shop
import com.garrodex.wkDownloader.widget.StrokeTextView
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Instance state covers only the bound views and the ticker; everything else is read from the
 * companion.
 */
class VipMarkupPopup(context: Context) : CenterPopupView(context) {

    companion object {
        /**
         * Within this class the count is read only by addShowCount, so it records how often the
         * popup was shown without limiting it.
         */
        private const val SP_KEY = "vip_markup_show_count"

        /** 远程配置接口地址 */
        private const val CONFIG_URL = "http://api.app-vendor.example/vip_push/vip_markup_config.php"
        /** TAG */
        private const val TAG = "VipMarkupPopup"
        /** 本地存储配置 KEY */
        private const val KEY_CONFIG = "vip_markup_config"
        /** 配置缓存时间 KEY（用于检查是否过期） */
        private const val KEY_CONFIG_TIME = "vip_markup_config_time"
        /** 配置缓存时长：24 小时（毫秒） */
        private const val CONFIG_EXPIRE_TIME = 24 * 60 * 60 * 1000L
        /** 默认文案模板：{PRICE_LINE} 占位符会被替换为动态价格行 */
        private const val DEFAULT_CONTENT_TEMPLATE = "当前优惠价仅限暑假活动期间开放<br>活动结束后，会员价格将恢复原价：<br>{PRICE_LINE}"

        /** 回调 */
        private var onOkCallback: (() -> Unit)? = null
        /**
         * Both callbacks are single static slots that each show call overwrites, so an older popup
         * still open would fire the newest caller's callbacks.
         */
        private var onCancelCallback: (() -> Unit)? = null

        /** 商品数据提供者回调：调用方可动态提供商品列表 */
        private var productProvider: (() -> List<Product>)? = null

        /** 设置商品数据提供者（返回 Product 列表） */
        @JvmStatic
        fun setProductProvider(provider: () -> List<Product>) {
            // Replaces any earlier provider. It is invoked each time price lines or the request
            // body are built, so it can return current data.
            productProvider = provider
        }

        /** 设置商品数据提供者（返回 Shop 列表，调用方常用格式） */
        @JvmStatic
        fun setProductProvider(shops: List<Shop>?) {
            Log.d(TAG, "setProductProvider(shops): size=${shops?.size}, shops=$shops")
            // A null or empty list clears the provider. Price lines then fall back to the fixed
            // text and the request omits products.
            if (shops.isNullOrEmpty()) {
                productProvider = null
                return
            }
            // The lambda captures the list and maps it again on every call. Null name or money
            // becomes an empty string, and discount_price passes straight into originPrice, which
            // formatFen treats as fen.
            productProvider = {
                shops.map { shop ->
                    Product(
                        name = shop.name ?: "",
                        price = shop.money ?: "",
                        originPrice = shop.discount_price,
                        id = shop.id
                    )
                }
            }
        }

        @JvmStatic
        fun show(context: Context, onOk: (() -> Unit)? = null, onCancel: (() -> Unit)? = null) {
            // This is a no-op after the first show until resetCountdown runs, so reopening the
            // popup continues the same 15 minutes instead of restarting them.
            initCountdown()

            // The callbacks are stored before the popup is built, so its listeners read the values
            // passed to this call.
            onOkCallback = onOk
            onCancelCallback = onCancel
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(VipMarkupPopup(context))
                .show()
            // The count increases when show is called, whether or not the user later taps a
            // button.
            addShowCount()
        }

        @JvmStatic
        fun resetCount() {
            // After this, the next addShowCount writes 1.
            SPUtils.getInstance().put(SP_KEY, 0)
        }

        private fun getShowCount(): Int = SPUtils.getInstance().getInt(SP_KEY, 0)

        private fun addShowCount() {
            SPUtils.getInstance().put(SP_KEY, getShowCount() + 1)
        }

        // ====== 倒计时管理（进程内） ======
        /** 倒计时开始时间（毫秒），0 表示未初始化 */
        private var countdownStartTime: Long = 0L

        /** 一次性标记：过期弹窗是否已显示过 */
        private var hasShownExpiredPopup = false

        /** 查询过期弹窗是否已显示（供外部跳过重复触发） */
        @JvmStatic
        fun hasShownExpired(): Boolean = hasShownExpiredPopup

        /**
         * 初始化倒计时（显示弹窗时调用，仅首次生效）
         * 倒计时时长：15分钟 = 15 * 60 * 1000 毫秒
         */
        @JvmStatic
        fun initCountdown() {
            // Zero marks the clock as unstarted. Only the first call after process start or after
            // resetCountdown records a start time.
            if (countdownStartTime == 0L) {
                countdownStartTime = System.currentTimeMillis()
                Log.d(TAG, "倒计时已初始化，15分钟后结束")
            }
        }

        /**
         * 获取倒计时结束时间
         */
        @JvmStatic
        fun getCountdownEndTime(): Long {
            // Before initCountdown runs, this returns just 900,000, which is 15 minutes past the
            // epoch, so the value only means something once the clock has started.
            return countdownStartTime + COUNTDOWN_DURATION
        }

        /** 倒计时时长：15分钟 */
        private const val COUNTDOWN_DURATION = 15 * 60 * 1000L

        /**
         * 获取剩余时间（毫秒）
         */
        @JvmStatic
        fun getRemainingTime(): Long {
            // An unstarted clock reports the full 900,000 ms, so isCountdownExpired stays false
            // until a show starts it.
            if (countdownStartTime == 0L) {
                return COUNTDOWN_DURATION
            }
            val endTime = countdownStartTime + COUNTDOWN_DURATION
            val remaining = endTime - System.currentTimeMillis()
            // Example: started at T and read at T+60,000, this gives 840,000. Past the end it
            // clamps to 0 rather than going negative.
            return if (remaining > 0) remaining else 0L
        }

        /**
         * 是否已结束
         */
        @JvmStatic
        fun isCountdownExpired(): Boolean {
            // Expiry is true only for a started clock whose 15 minutes have fully elapsed.
            return getRemainingTime() <= 0
        }

        /**
         * 重置倒计时
         */
        @JvmStatic
        fun resetCountdown() {
            // Clears the start time and the one-shot flag together, so the next show starts a
            // fresh 15 minutes and the expired prompt can appear again.
            countdownStartTime = 0L
            hasShownExpiredPopup = false
            Log.d(TAG, "倒计时已重置")
        }

        /**
         * 保存远程配置到本地
         */
        private fun saveConfig(config: Config) {
            try {
                val configJson = Gson().toJson(config)
                SPUtils.getInstance().put(KEY_CONFIG, configJson)
                // The write time is stored beside the JSON so that getLocalConfig can apply the
                // 24-hour limit. Failures are only logged.
                SPUtils.getInstance().put(KEY_CONFIG_TIME, System.currentTimeMillis())
                Log.d(TAG, "配置已保存到本地")
            } catch (e: Exception) {
                Log.e(TAG, "保存配置失败", e)
            }
        }

        /**
         * 从本地读取配置
         */
        private fun getLocalConfig(): Config? {
            try {
                val configJson = SPUtils.getInstance().getString(KEY_CONFIG)
                val cacheTime = SPUtils.getInstance().getLong(KEY_CONFIG_TIME, 0L)
                // An entry is used when it is non-empty and younger than 86,400,000 ms. For
                // example, a config saved 23 hours ago is returned and one saved 25 hours ago
                // gives null. Parse errors are logged and also give null.
                if (configJson.isNotEmpty() && (System.currentTimeMillis() - cacheTime) < CONFIG_EXPIRE_TIME) {
                    return Gson().fromJson(configJson, Config::class.java)
                }
            } catch (e: Exception) {
                Log.e(TAG, "读取本地配置失败", e)
            }
            return null
        }

        /**
         * 清除本地缓存的配置
         */
        @JvmStatic
        fun clearLocalConfig() {
            // After this, getLocalConfig returns null until the next saveConfig.
            SPUtils.getInstance().put(KEY_CONFIG, "")
            SPUtils.getInstance().put(KEY_CONFIG_TIME, 0L)
            Log.d(TAG, "本地配置已清除")
        }

        // ===== JSON 数据类 =====

        data class ConfigResponse(
            val code: Int,
            val data: Config?
        )

        /**
         * Every field has a default, so Config can be built with no arguments. applyConfig treats
         * an empty string as absent and substitutes built-in text.
         */
        data class Config(
            val title: String = "",
            val subTitle: String = "",
            val content: String = "",
            val tip: String = "",
            val priceYear: String = "",
            val okBtn: String = "",
            val cancelBtn: String = "",
            val style: StyleConfig? = null
        )

        /**
         * Colors go through Color.parseColor. The gradient fields need exactly two comma-separated
         * colors or they are ignored, and a color that fails to parse throws inside
         * applyStyleConfig.
         */
        data class StyleConfig(
            val backgroundColor: String? = null,     // 背景渐变色，格式: "#FF6B35,#FF8E53"
            val borderRadius: Int? = null,           // 弹窗圆角(dp)
            val okBtnColor: String? = null,          // 确定按钮渐变色，格式: "#3279CE,#5A9FE8"
            val okBtnRadius: Int? = null,            // 确定按钮圆角(dp)
            val cancelBtnColor: String? = null,      // 取消按钮颜色
            val priceColor: String? = null,          // 价格文字颜色
            val titleStrokeColor: String? = null,    // Title 描边颜色
            val subTitleColor: String? = null        // SubTitle 文字颜色
        )

        /**
         * 商品数据类（用于生成价格行及传递商品列表到服务器）
         */
        data class Product @JvmOverloads constructor(
            val name: String,     // 商品名称（如"年费会员"）
            val price: String,    // 当前售价（如"35"，单位元）
            val originPrice: Int = 0,  // 原价（分，0表示无原价）
            val id: Int = 0       // 商品ID（用于按ID精确匹配）
        )
    }

    // 倒计时相关
    private val countdownHandler = Handler(Looper.getMainLooper())
    /**
     * Kept so that stopCountdown can remove the exact runnable that is pending on the handler.
     */
    private var countdownRunnable: Runnable? = null
    /**
     * Cleared by stopCountdown and on expiry. Each tick checks it first and stops rescheduling
     * once it is false.
     */
    private val isCountdownRunning = AtomicBoolean(false)

    private lateinit var rootLayout: FrameLayout
    private lateinit var tvTitle: TextView
    /**
     * This uses the same view id as tvTitle, cast to StrokeTextView, so the text set through
     * tvTitle and the stroke color set through tvTitleStroke land on one view.
     */
    private lateinit var tvTitleStroke: StrokeTextView
    private lateinit var tvSubTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var tvTip: TextView
    private lateinit var tvCountdown: TextView
    private lateinit var tvOk: TextView
    private lateinit var tvCancel: TextView

    override fun getImplLayoutId(): Int = R.layout.popup_vip_markup

    /**
     * Views must be bound first, because the ticker, the listeners and the config code all touch
     * the lateinit fields.
     */
    override fun onCreate() {
        super.onCreate()
        bindViews()
        // 倒计时初始化
        setupCountdown()
        setupClickListeners()
        loadConfig()
    }

    /**
     * 设置倒计时
     */
    private fun setupCountdown() {
        // 显示倒计时
        tvCountdown.visibility = View.VISIBLE
        // 开始倒计时
        startCountdown()
    }

    /**
     * 开始倒计时
     */
    private fun startCountdown() {
        // The ticker reposts itself every 10 ms on the main looper until time runs out or the flag
        // is cleared.
        isCountdownRunning.set(true)
        countdownRunnable = object : Runnable {
            override fun run() {
                if (!isCountdownRunning.get()) return

                val remainingTime = getRemainingTime()
                // On expiry the text is pinned at zero and the ticker stops. The expired prompt
                // opens at most once per process until resetCountdown, even across several popup
                // instances.
                if (remainingTime <= 0) {
                    // 倒计时结束
                    tvCountdown.text = "优惠剩余时间: 00分00秒00"
                    isCountdownRunning.set(false)
                    if (!hasShownExpiredPopup) {
                        hasShownExpiredPopup = true
                        showExpiredPopup()
                    }
                    return
                }

                // Example: 125,430 ms remaining gives 2 minutes, 5 seconds and 43 centiseconds
                // (430 / 10), displayed as 02, 05 and 43.
                val minutes = (remainingTime / 60000).toInt()
                val seconds = ((remainingTime % 60000) / 1000).toInt()
                val centiseconds = ((remainingTime % 1000).toInt()) / 10

                tvCountdown.text = String.format(" %02d分%02d秒%02d", minutes, seconds, centiseconds)

                // 每10毫秒更新一次
                countdownHandler.postDelayed(this, 10)
            }
        }
        // The first tick runs on the next main-loop pass rather than after a 10 ms delay.
        countdownHandler.post(countdownRunnable!!)
    }

    /**
     * 倒计时结束后的过期提示弹窗
     */
    private fun showExpiredPopup() {
        // Confirming the prompt runs the stored cancel callback. This method does not dismiss the
        // promotion popup itself.
        val okListener = com.lxj.xpopup.interfaces.OnConfirmListener {
            onCancelCallback?.invoke()
        }
        XPopup.Builder(context)
            .dismissOnTouchOutside(true)
            .dismissOnBackPressed(true)
            .asConfirm(
                "优惠时间已结束",
                "很抱歉，您错过了本轮专属优惠价格\n别担心，感谢您的关注与支持",
                okListener,
                null
            )
            .show()
    }

    /**
     * 停止倒计时
     */
    private fun stopCountdown() {
        // Clearing the flag and removing the callback together stop both the pending tick and any
        // future ones.
        isCountdownRunning.set(false)
        countdownRunnable?.let { countdownHandler.removeCallbacks(it) }
        countdownRunnable = null
    }

    /**
     * Stops the ticker when the popup closes, so the main handler no longer keeps reposting the
     * runnable that references these views.
     */
    override fun onDismiss() {
        super.onDismiss()
        stopCountdown()
    }

    private fun bindViews() {
        rootLayout = findViewById(R.id.content)
        tvTitle = findViewById(R.id.title)
        tvTitleStroke = findViewById(R.id.title)
        tvSubTitle = findViewById(R.id.subTitle)
        tvContent = findViewById(R.id.info)
        tvTip = findViewById(R.id.tip)
        tvCountdown = findViewById(R.id.countdown)
        tvOk = findViewById(R.id.ok)
        tvCancel = findViewById(R.id.cancel)
    }

    private fun setupClickListeners() {
        // Cancel dismisses first and then invokes the callback, which may be null.
        tvCancel.visibility = View.VISIBLE
        tvCancel.setOnClickListener {
            dismiss()
            onCancelCallback?.invoke()
        }

        // When an ok callback is set, only that callback runs. Otherwise BuyVipActivity opens,
        // unless it is already the top activity.
        tvOk.setOnClickListener {
            dismiss()
            // 有外部回调走外部，否则自动打开购买页
            onOkCallback?.invoke() ?: run {
                // 防重复启动：如果已经在 BuyVipActivity 中不再跳转
                val topActivity = ActivityUtils.getTopActivity()
                if (topActivity !is BuyVipActivity) {
                    BuyVipActivity.startSelf(context)
                }
            }
        }
    }

    /**
     * 加载配置（优先本地缓存配置，否则使用默认配置；随后后台拉取服务器配置）
     */
    private fun loadConfig() {
        // 先尝试从本地加载配置
        val localConfig = getLocalConfig()
        // Both branches paint immediately and then refresh from the network, so showing the popup
        // never waits on the request.
        if (localConfig != null) {
            Log.d(TAG, "使用本地存储的配置")
            applyConfig(localConfig)
            // 后台异步检查远程配置更新
            fetchServerConfig()
            return
        }

        // 使用默认配置，后台异步拉取服务器配置
        Log.d(TAG, "使用默认配置")
        applyDefaultConfig()
        fetchServerConfig()
    }

    /**
     * 从服务器异步拉取配置
     */
    private fun fetchServerConfig() {
        // The work runs off the main thread because OkHttp's execute blocks. Each call creates a
        // new thread and a new client, and any result reaches the views only through a main-looper
        // post.
        Thread {
            try {
                val packageName = context.packageName
                // If reading the label fails, app_name stays empty and the request is still sent.
                var appName = ""
                try {
                    appName = context.packageManager
                        .getApplicationLabel(context.applicationInfo)
                        .toString()
                } catch (e: Exception) {
                    // 获取应用名称失败，使用空值
                }

                // 收集商品列表数据：商品列表非空时才传
                var productsJson = ""
                // Only name and price are sent. The products key is left out entirely when the
                // list is null or empty.
                val products = productProvider?.invoke()
                if (!products.isNullOrEmpty()) {
                    productsJson = products.joinToString(",") { product ->
                        "{\"name\":\"${product.name}\",\"price\":\"${product.price}\"}"
                    }
                }

                // 构建请求体
                val json = if (productsJson.isNotEmpty()) {
                    """{"package":"$packageName","app_name":"$appName","products":[$productsJson]}"""
                } else {
                    """{"package":"$packageName","app_name":"$appName"}"""
                }

                // The 5-second connect, read and write timeouts bound how long this thread can
                // block.
                val client = OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .build()

                val request = Request.Builder()
                    .url(CONFIG_URL)
                    .post(json.toRequestBody("application/json".toMediaType()))
                    .build()

                // Network failures throw here and are logged by the outer catch, leaving the
                // current text on screen.
                val response = client.newCall(request).execute()
                val responseBody = response.body?.string()
                Log.d(TAG, "请求: $json")
                Log.d(TAG, "响应: $responseBody")

                // All four conditions must hold: HTTP success, a body, code 200 in the JSON, and
                // non-null data. Anything else keeps whatever is already displayed, and a Gson
                // parse error lands in the catch.
                if (response.isSuccessful && responseBody != null) {
                    val result = Gson().fromJson(responseBody, ConfigResponse::class.java)
                    if (result.code == 200 && result.data != null) {
                        // 保存到本地
                        saveConfig(result.data)
                        // 在主线程应用配置
                        Handler(Looper.getMainLooper()).post {
                            // Views may only be changed on the main thread, hence the post from
                            // this worker thread.
                            applyConfig(result.data)
                        }
                        Log.d(TAG, "服务器配置已应用并保存到本地")
                        return@Thread
                    }
                }
                Log.w(TAG, "服务器请求失败，保持使用本地/默认配置")
            } catch (e: Exception) {
                Log.e(TAG, "加载服务器配置失败", e)
            }
        }.start()
    }

    /**
     * 应用配置数据
     * 远程配置可能不存在部分字段，缺失的字段使用默认值
     */
    private fun applyConfig(config: Config) {
        // title / subTitle 可能不存在
        if (config.title.isNotEmpty()) {
            // A non-empty title is parsed as HTML. An empty one falls back to plain built-in text,
            // which has none of the bold markup used by applyDefaultConfig.
            tvTitle.text = HtmlCompat.fromHtml(config.title, HtmlCompat.FROM_HTML_MODE_COMPACT)
        } else {
            tvTitle.text = "暑假降价最后倒计时！"
        }
        if (config.subTitle.isNotEmpty()) {
            tvSubTitle.text = HtmlCompat.fromHtml(config.subTitle, HtmlCompat.FROM_HTML_MODE_COMPACT)
        } else {
            tvSubTitle.text = "暑假专属会员价即将结束"
        }
        // Built on each apply, so the provider's current products are used.
        val priceLinesHtml = buildPriceLinesHtml()
        // content / tip 可能不存在，使用默认值
        // content 含 {PRICE_LINE} 占位符时自动替换为动态价格行
        val rawContent = config.content.ifEmpty { DEFAULT_CONTENT_TEMPLATE }
        val hasPlaceholder = rawContent.contains("{PRICE_LINE}")
        Log.d(TAG, "applyConfig: content含{PRICE_LINE}占位符=$hasPlaceholder, content=${config.content}")
        // Content without the placeholder is discarded in favor of the default template. Remote
        // content therefore changes the intro wording only when it includes the placeholder.
        val contentWithPrice = if (hasPlaceholder) {
            rawContent.replace("{PRICE_LINE}", priceLinesHtml)
        } else {
            // content 不含 {PRICE_LINE} 占位符：改用默认模板并填入动态价格
            DEFAULT_CONTENT_TEMPLATE.replace("{PRICE_LINE}", priceLinesHtml)
        }
        // The substituted price lines carry font and bold tags, which the HTML parsing here turns
        // into styled text.
        tvContent.text = HtmlCompat.fromHtml(contentWithPrice, HtmlCompat.FROM_HTML_MODE_COMPACT)
        if (config.tip.isNotEmpty()) {
            tvTip.text = HtmlCompat.fromHtml(config.tip, HtmlCompat.FROM_HTML_MODE_COMPACT)
        } else {
            tvTip.text = "如果你最近有开通计划，建议趁现在锁定优惠价。" +
                "错过本轮暑假价，后续将按恢复价开通"
        }
        tvOk.text = config.okBtn.ifEmpty { "立即锁定优惠" }
        tvCancel.text = config.cancelBtn.ifEmpty { "残忍拒绝" }

        // 应用样式配置
        applyStyleConfig(config.style)

        // 与本地缓存的配置不一致时，后台保存
        if (!isLocalConfig(config)) {
            // isLocalConfig compares only title, subTitle and content, so a config that differs
            // only in tip, buttons or style is not saved again here. When fetchServerConfig has
            // just saved the same config, the fields match and no extra thread starts.
            Thread { saveConfig(config) }.start()
        }
    }

    /**
     * 检查是否是从本地加载的配置
     */
    private fun isLocalConfig(config: Config): Boolean {
        // This reads SPUtils on the calling thread. A missing or expired cache counts as
        // different.
        val local = getLocalConfig() ?: return false
        return local.title == config.title &&
               local.subTitle == config.subTitle &&
               local.content == config.content
    }

    /**
     * 应用样式配置
     */
    private fun applyStyleConfig(style: StyleConfig?) {
        // With no style, the layout's own look is kept. A partial style applies only the fields
        // that are present.
        if (style == null) return

        try {
            // 设置弹窗背景渐变色
            style.backgroundColor?.let {
                // Example: "#FF6B35,#FF8E53" splits into two colors for a left-to-right gradient.
                // One color or three colors skip this field.
                val colors = it.split(",")
                if (colors.size == 2) {
                    val gradientDrawable = GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        intArrayOf(
                            Color.parseColor(colors[0].trim()),
                            Color.parseColor(colors[1].trim())
                        )
                    )
                    rootLayout.background = gradientDrawable
                }
            }

            // 设置弹窗圆角
            style.borderRadius?.let { radius ->
                val background = rootLayout.background
                // The radius reuses the gradient when backgroundColor set one just above, so these
                // blocks depend on their order. Otherwise a white rounded background replaces the
                // layout's background.
                if (background is GradientDrawable) {
                    background.cornerRadius = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        radius.toFloat(),
                        context.resources.displayMetrics
                    )
                    rootLayout.background = background
                } else {
                    // This replacement background is white, so a radius without a valid
                    // backgroundColor also changes the popup's color.
                    val newBackground = GradientDrawable()
                    newBackground.setColor(Color.WHITE)
                    newBackground.cornerRadius = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        radius.toFloat(),
                        context.resources.displayMetrics
                    )
                    rootLayout.background = newBackground
                }
            }

            // 设置确定按钮渐变色
            style.okBtnColor?.let {
                // The button radius applies only together with a valid two-color okBtnColor, and
                // defaults to 8 dp.
                val colors = it.split(",")
                if (colors.size == 2) {
                    val buttonBackground = GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        intArrayOf(
                            Color.parseColor(colors[0].trim()),
                            Color.parseColor(colors[1].trim())
                        )
                    )
                    val btnRadius = style.okBtnRadius ?: 8
                    buttonBackground.cornerRadius = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        btnRadius.toFloat(),
                        context.resources.displayMetrics
                    )
                    tvOk.background = buttonBackground
                }
            }

            // 设置取消按钮颜色
            style.cancelBtnColor?.let {
                // A parse failure here or in any earlier block jumps to the catch, so every style
                // field after it is skipped.
                tvCancel.setTextColor(Color.parseColor(it))
            }

            // 设置 Title 描边颜色
            style.titleStrokeColor?.let {
                tvTitleStroke.setStrokeColor(Color.parseColor(it))
            }

            // 设置 SubTitle 文字颜色
            style.subTitleColor?.let {
                tvSubTitle.setTextColor(Color.parseColor(it))
            }

        } catch (e: Exception) {
            Log.e(TAG, "应用样式配置失败", e)
        }
    }

    /**
     * 应用默认配置（无本地缓存配置时使用）
     */
    private fun applyDefaultConfig() {
        // The built-in config mirrors applyConfig's fallbacks but adds bold markup and a full
        // style. It goes straight to the views and is never saved, so only a server response fills
        // the cache.
        val defaultConfig = Config(
            title = "<b>暑假降价最后倒计时！</b>",
            subTitle = "<b>暑假专属会员价即将结束</b>",
            content = DEFAULT_CONTENT_TEMPLATE,
            tip = "如果你最近有开通计划，建议趁现在锁定优惠价。" +
                    "<b>错过本轮暑假价，后续将按恢复价开通</b>",
            okBtn = "立即锁定优惠",
            cancelBtn = "残忍拒绝",
            style = StyleConfig(
                backgroundColor = "#FF6B35,#FF8E53",
                borderRadius = 12,
                okBtnColor = "#3279CE,#5A9FE8",
                okBtnRadius = 8,
                cancelBtnColor = "#9AA0A6",
                priceColor = "#CA5A4F",
                titleStrokeColor = "#3279CE",
                subTitleColor = "#3279CE"
            )
        )
        // DEFAULT_CONTENT_TEMPLATE contains the placeholder, so this replace always inserts the
        // price lines.
        val priceLinesHtml = buildPriceLinesHtml()
        val filledContent = defaultConfig.content.replace("{PRICE_LINE}", priceLinesHtml)

        tvTitle.text = HtmlCompat.fromHtml(defaultConfig.title, HtmlCompat.FROM_HTML_MODE_COMPACT)
        tvSubTitle.text = HtmlCompat.fromHtml(defaultConfig.subTitle, HtmlCompat.FROM_HTML_MODE_COMPACT)
        tvContent.text = HtmlCompat.fromHtml(filledContent, HtmlCompat.FROM_HTML_MODE_COMPACT)
        tvTip.text = HtmlCompat.fromHtml(defaultConfig.tip, HtmlCompat.FROM_HTML_MODE_COMPACT)
        tvOk.text = defaultConfig.okBtn
        tvCancel.text = defaultConfig.cancelBtn

        // 应用默认样式
        applyStyleConfig(defaultConfig.style)
    }

    /**
     * 根据商品列表生成价格行 HTML
     * 无商品数据时返回硬编码默认值（保证弹窗始终有内容显示）
     */
    private fun buildPriceLinesHtml(): String {
        // One fixed color is used for both the dynamic lines and the fallback lines.
        val color = "#CA5A4F"

        // 无商品数据 → 默认硬编码
        val hardcodedDefault = "<font color='$color'><b>终身会员：¥50 → ¥85</b></font><br>" +
                "<font color='$color'><b>年费会员：¥35 → ¥65</b></font>"

        // The provider is invoked here on the main thread and in fetchServerConfig on a worker
        // thread, so it may be called from either.
        val products = productProvider?.invoke()
        Log.d(TAG, "buildPriceLinesHtml: productProvider返回数量=${products?.size}, products=$products")
        if (products.isNullOrEmpty()) {
            Log.w(TAG, "buildPriceLinesHtml: 商品为空，使用默认价格行(¥50→¥85 / ¥35→¥65)")
            return hardcodedDefault
        }

        // 按 id → 名称 两级匹配终身（ID=214）和年费（ID=213）
        val lifetime = products.firstOrNull { it.id == 214 }
            ?: products.firstOrNull { it.name.contains("终身") || it.name.contains("永久") }

        // Each tier takes the first product with the exact id, or else the first whose name
        // contains one of the keywords. One product can fill both tiers if it matches both.
        val yearly = products.firstOrNull { it.id == 213 }
            ?: products.firstOrNull {
                it.name.contains("年费") || it.name.contains("一年") || it.name.contains("包年")
            }
        Log.d(TAG, "buildPriceLinesHtml: lifetime=${lifetime?.name}:${lifetime?.price}→${formatFen(lifetime?.originPrice ?: 0)}, yearly=${yearly?.name}:${yearly?.price}→${formatFen(yearly?.originPrice ?: 0)}")

        val lines = mutableListOf<String>()
        if (lifetime != null) {
            lines.add(priceLineHtml("终身会员", lifetime, color))
        }
        if (yearly != null) {
            lines.add(priceLineHtml("年费会员", yearly, color))
        }

        // If products exist but none match, the fixed lines are used. A single match produces a
        // single line.
        val finalHtml = if (lines.isNotEmpty()) lines.joinToString("<br>") else hardcodedDefault
        Log.d(TAG, "buildPriceLinesHtml: 最终价格行=$finalHtml")
        return finalHtml
    }

    /**
     * 生成单行价格 HTML
     */
    private fun priceLineHtml(label: String, product: Product, priceColor: String): String {
        val newPrice = product.price
        val originPrice = formatFen(product.originPrice)
        // Example: price "35" with originPrice 6500 shows 35 then 65. With originPrice 0, only the
        // current price appears.
        val line = if (originPrice.isNotEmpty()) {
            "${label}：¥${newPrice} → ¥${originPrice}"
        } else {
            "${label}：¥${newPrice}"
        }
        return "<font color='$priceColor'><b>$line</b></font>"
    }

    /**
     * 分转元（非正数返回空串）
     */
    private fun formatFen(fen: Int): String {
        if (fen <= 0) return ""
        // Example: 6500 gives "65" through integer division. 3550 gives "35.5" and 3505 gives
        // "35.05" through double division.
        return if (fen % 100 == 0) {
            (fen / 100).toString()
        } else {
            (fen / 100.0).toString()
        }
    }
}
