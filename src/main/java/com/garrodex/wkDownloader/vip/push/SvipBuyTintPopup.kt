/*
 * Shows a centered promotional popup for the super VIP purchase center, with a ten-minute
 * countdown, a list of gift apps fetched over HTTP, and several tap targets that open
 * SuperVipBuyCenterActivity. onCreate binds the views, wires the clicks, starts the CountDownTimer
 * and then fires the request. The response is parsed with Gson into
 * SuperVipBuyCenterActivity.GiftAppResponse and handed to the adapter on the UI thread. Besides
 * the view references, the only mutable state is the timer, which onDestroy cancels. Tapping the
 * close icon opens a second popup whose two callbacks decide whether
 * VipPushDialogHelper.set7DayInNotShow is also called.
 */
package com.garrodex.wkDownloader.vip.push

import android.content.Context
import android.graphics.BitmapFactory
import android.os.CountDownTimer
import android.util.Log
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.utils.OkHttpUtil
import com.garrodex.wkDownloader.vip.activity.SuperVipBuyCenterActivity
import com.garrodex.wkDownloader.vip.adapter.SvipGiftAppAdapter

/**
 * Popup views come from popup_svip_tint through getImplLayoutId. Every lateinit view field is
 * assigned in onCreate and must not be read before it runs.
 */
class SvipBuyTintPopup(context: Context) : CenterPopupView(context) {
    private val adapter by lazy { SvipGiftAppAdapter(true) }
    private lateinit var recyclerView: RecyclerView
    private lateinit var root: MaterialCardView
    private lateinit var tvMinutes: TextView
    private lateinit var tvSeconds: TextView
    private lateinit var tvCentiseconds: TextView
    /**
     * Kept so a second startCountdown call can cancel the running timer, and so onDestroy can stop
     * ticks that would otherwise keep writing to this popup's text views.
     */
    private var countDownTimer: CountDownTimer? = null

    companion object {
        private const val TAG = "SvipBuyTintPopup"
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_svip_tint
    }

    /**
     * The text views must be looked up before startCountdown, because onTick writes to them. The
     * adapter must be attached before getGiftData, because the response fills it later.
     */
    override fun onCreate() {
        super.onCreate()

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        root = findViewById(R.id.root)
        // Unlike the image and list-item taps, a tap on the card opens the buy center without
        // dismissing the popup, so the popup stays shown behind the activity.
        root.setOnClickListener {
            SuperVipBuyCenterActivity.start(context)
        }
        val imageView: ImageView = findViewById(R.id.imageView)
        val imageView2: ImageView = findViewById(R.id.imageView2)
        tvMinutes = findViewById(R.id.time)
        tvSeconds = findViewById(R.id.points)
        tvCentiseconds = findViewById(R.id.seconds)
        imageView.setOnClickListener {
            dismiss()
            SuperVipBuyCenterActivity.start(context)
        }
        imageView2.setOnClickListener {
            dismiss()
            SuperVipBuyCenterActivity.start(context)
        }
        adapter.setOnItemClickListener { _, _, _ ->
            dismiss()
            SuperVipBuyCenterActivity.start(context)
        }
        // The close icon does not dismiss directly and defers to the confirmation popup built in
        // dismissHint.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissHint()
        }

        // 启动10分钟倒计时
        startCountdown(10 * 60 * 1000L) // 10分钟
        getGiftData()
    }

    /**
     * The first callback only dismisses this popup. The second also calls set7DayInNotShow, which
     * casts context to FragmentActivity, so it throws unless the popup was created with an
     * activity of that type.
     */
    private fun dismissHint() {
        XPopup.Builder(context)
            .asCustom(DismissHintPopup(context, {
                dismiss()
            }, {
                dismiss()
                VipPushDialogHelper.set7DayInNotShow(context as FragmentActivity, "vip_user")
            }))
            .show()
    }

    /**
     * Outside touches and the back key are both disabled. The popup can then close only through
     * the close icon's confirmation or the taps that open the buy center.
     */
    fun showPopup() {
        XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(this)
            .show()
    }

    /**
     * 动态调整对话框高度以适配两张图片
     */
    private fun adjustDialogHeight() {
        try {
            val imageView1: ImageView = findViewById(R.id.imageView)
            val imageView2: ImageView = findViewById(R.id.imageView2)

            // 获取屏幕宽度
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val screenWidth = windowManager.defaultDisplay.width

            // 计算图片1的实际显示高度（保持宽高比）
            val options1 = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeResource(context.resources, R.drawable.img_svip_tint, options1)
            val originalHeight1 = options1.outHeight.toFloat()
            val originalWidth1 = options1.outWidth.toFloat()
            val aspectRatio1 = originalHeight1 / originalWidth1
            val imageHeight1 = (screenWidth * aspectRatio1).toInt()

            // 计算图片2的实际显示高度（保持宽高比）
            val options2 = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeResource(context.resources, R.drawable.img_svip_tint2, options2)
            val originalHeight2 = options2.outHeight.toFloat()
            val originalWidth2 = options2.outWidth.toFloat()
            val aspectRatio2 = originalHeight2 / originalWidth2
            val imageHeight2 = (screenWidth * aspectRatio2).toInt()

            // 设置ImageView的固定高度
            val layoutParams1 = imageView1.layoutParams
            layoutParams1.height = imageHeight1
            imageView1.requestLayout()

            val layoutParams2 = imageView2.layoutParams
            layoutParams2.height = imageHeight2
            imageView2.requestLayout()

            // RecyclerView预留高度
            val recyclerViewHeight = 200

            // 计算其他组件的高度
            val bottomButtonHeight = 60 // 按钮高度
            val padding = 40 // 总padding

            // 计算总高度
            val totalHeight = imageHeight1 + imageHeight2 + recyclerViewHeight + bottomButtonHeight + padding

            // 设置对话框的最大高度（不超过屏幕宽度的90%）
            val maxHeight = (screenWidth * 0.9).toInt()
            val finalHeight = minOf(totalHeight, maxHeight)

            // 设置NestedScrollView的高度
            val nestedScrollView: NestedScrollView = findViewById(R.id.nestedScrollView)
            val nestedParams = nestedScrollView.layoutParams
            nestedParams.height = finalHeight
            nestedScrollView.requestLayout()

            Log.d(TAG, "对话框高度调整完成: 图片1高度=$imageHeight1, 图片2高度=$imageHeight2, 总高度=$finalHeight")

        } catch (e: Exception) {
            Log.e(TAG, "调整对话框高度失败: ${e.message}")
        }
    }

    /**
     * 启动倒计时
     * @param totalTimeMillis 总时长（毫秒）
     */
    private fun startCountdown(totalTimeMillis: Long) {
        // 取消之前的倒计时
        countDownTimer?.cancel()

        // 创建新的倒计时
        countDownTimer = object : CountDownTimer(totalTimeMillis, 10) { // 每10毫秒更新一次
            // The value is split into whole minutes, the seconds left within the minute and
            // hundredths of a second. For example, 125430 ms gives 125430/1000/60 = 2,
            // 125430/1000%60 = 5 and 125430%1000/10 = 43, shown as "02", "05" and "43".
            override fun onTick(millisUntilFinished: Long) {
                val minutes = millisUntilFinished / 1000 / 60
                val seconds = millisUntilFinished / 1000 % 60
                val centiseconds = millisUntilFinished % 1000 / 10 // 获取毫秒部分并转换为百分之一秒

                // 更新分钟显示
                tvMinutes.text = String.format("%02d", minutes)

                // 更新秒显示
                tvSeconds.text = String.format("%02d", seconds)

                // 更新百分之一秒显示
                tvCentiseconds.text = String.format("%02d", centiseconds)
            }

            // The last onTick usually arrives with a few milliseconds still left, so the display
            // is forced to all zeros here.
            override fun onFinish() {
                // 倒计时结束，设置为默认值
                tvMinutes.text = "00"
                tvSeconds.text = "00"
                tvCentiseconds.text = "00"
            }
        }.start()
    }

    /**
     * Cancelling after super.onDestroy stops further onTick and onFinish callbacks from touching
     * views of a destroyed popup.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    private fun getGiftData() {
        Log.d(TAG, "queryMoreVip")
        // The package name is the only query parameter, so the server's gift list depends on which
        // app build makes the call.
        val url = "http://api.vendor.example/svip_gift_data/index.php?package=${context.packageName}"

        try {
            OkHttpUtil().get(url) { response, _ ->
                try {
                    Log.d(TAG, "请求成功: $response")

                    // 解析JSON响应
                    val gson = Gson()
                    // If parsing throws, the error is logged and the list stays empty; a failed
                    // request or an empty body parses to null and leaves the list empty too.
                    val apiResponse = gson.fromJson(response, SuperVipBuyCenterActivity.GiftAppResponse::class.java)
                    // Posting to the RecyclerView makes setList run on the UI thread, whatever
                    // thread OkHttpUtil uses to invoke this callback.
                    recyclerView.post {
                        adapter.setList(apiResponse?.giftList)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "数据解析失败: ${e.message}")
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            // This outer catch only covers building and starting the request. Failures inside the
            // callback are handled by the inner catch.
            e.printStackTrace()
        }
    }
}
