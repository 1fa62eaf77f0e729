/*
 * Shows a centered popup that promotes super membership with a countdown and a list of gift apps,
 * and sends taps to SuperVipBuyCenterActivity. onCreate binds the views and click listeners, then
 * starts a one-hour CountDownTimer that writes into three text views every 10 ms. It then requests
 * gift data over HTTP and hands the parsed list to the adapter on the view's UI queue. The timer
 * is kept in a field so that onDestroy can cancel it. Callers open the popup through showPopup,
 * which turns off dismissal by outside touch and by the back key.
 */
package com.garrodex.wkDownloader.vip.userPopup

import android.content.Context
import android.graphics.BitmapFactory
import android.os.CountDownTimer
import android.util.Log
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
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
 * 超级会员购买提示弹窗
 */
class SvipBuyTintPopup(context: Context) : CenterPopupView(context) {
    
    companion object {
        private const val TAG = "SvipBuyTintPopup"
    }
    
    private val adapter: SvipGiftAppAdapter by lazy {
        SvipGiftAppAdapter(true)
    }
    
    private lateinit var recyclerView: RecyclerView
    private lateinit var root: MaterialCardView
    private lateinit var tvMinutes: TextView
    private lateinit var tvSeconds: TextView
    private lateinit var tvCentiseconds: TextView
    /**
     * Holds the running timer between startCountDown and onDestroy, which cancels it and clears it
     * to null.
     */
    private var countDownTimer: CountDownTimer? = null
    
    override fun onCreate() {
        super.onCreate()
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        //点击进入超级会员购买页面
        root = findViewById(R.id.root)
        // Unlike the image, item and close listeners, this one does not call dismiss(), so the
        // popup stays open under the started activity.
        root.setOnClickListener {
            SuperVipBuyCenterActivity.start(context)
        }

        // 获取图片视图并支持点击跳转
        val imageView = findViewById<ImageView>(R.id.imageView)
        val imageView2 = findViewById<ImageView>(R.id.imageView2)

        // Each image listener calls dismiss() before starting the activity, so the popup is closed
        // when the user comes back.
        imageView.setOnClickListener {
            dismiss()
            SuperVipBuyCenterActivity.start(context)
        }

        imageView2.setOnClickListener {
            dismiss()
            SuperVipBuyCenterActivity.start(context)
        }

        // 设置item点击跳转
        adapter.setOnItemClickListener { _, _, _ ->
            dismiss()
            SuperVipBuyCenterActivity.start(context)
        }
        
        // 关闭按钮 - 50%概率
        val ivClose = findViewById<ImageView>(R.id.ivClose)
        // Math.random() returns a value in [0, 1), so roughly half of the close taps also open the
        // buy center after dismissing.
        ivClose.setOnClickListener {
            dismiss()
            if (Math.random() < 0.5) {
                SuperVipBuyCenterActivity.start(context)
            }
        }

        // 获取倒计时TextView
        tvMinutes = findViewById(R.id.time)
        // These fields are lateinit and are read by the timer's onTick, so they must be assigned
        // before startCountDown runs just below.
        tvSeconds = findViewById(R.id.points)
        tvCentiseconds = findViewById(R.id.seconds)
        
        // 启动倒计时
        startCountDown()

        // The request is sent each time onCreate runs, and the list stays empty until the callback
        // posts a result.
        getGiftData()
    }
    
    /**
     * 显示弹窗
     */
    fun showPopup() {
        // With outside-touch and back-press dismissal both off, the popup closes only through the
        // dismiss() calls in the click listeners.
        XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(this)
            .show()
    }

    /**
     * 根据图片内容调整对话框高度
     */
    private fun adjustDialogHeight() {
        try {
            val imageView = findViewById<ImageView>(R.id.imageView)
            val imageView2 = findViewById<ImageView>(R.id.imageView2)

            // 获取屏幕宽度
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val screenWidth = windowManager.defaultDisplay.width

            // 计算图片1的实际高度
            val options1 = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeResource(context.resources, R.drawable.img_svip_tint, options1)
            val scaledHeight1 = (options1.outHeight / options1.outWidth.toFloat() * screenWidth).toInt()

            // 计算图片2的实际高度
            val options2 = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeResource(context.resources, R.drawable.img_svip_tint2, options2)
            val scaledHeight2 = (options2.outHeight / options2.outWidth.toFloat() * screenWidth).toInt()

            // 设置图片高度
            imageView.layoutParams.height = scaledHeight1
            imageView.requestLayout()

            imageView2.layoutParams.height = scaledHeight2
            imageView2.requestLayout()

            // 非RecyclerView内容的预估高度
            val otherViewsHeight = 200 + 60 + 40
            val maxTotalHeight = (screenWidth * 0.9).toInt() // 最大高度90%屏幕宽度

            // 图片总高度+其他视图高度，不超过最大高度
            val minRequiredHeight = scaledHeight1 + scaledHeight2 + otherViewsHeight
            val totalHeight = minOf(minRequiredHeight, maxTotalHeight)

            // 设置NestedScrollView高度
            val nestedScrollView = findViewById<NestedScrollView>(R.id.nestedScrollView)
            nestedScrollView.layoutParams.height = totalHeight
            nestedScrollView.requestLayout()

            Log.d(TAG, "对话框高度调整完成: 图片1高度=$scaledHeight1, 图片2高度=$scaledHeight2, 总高度=$totalHeight")

        } catch (e: Exception) {
            Log.e(TAG, "调整对话框高度失败: ${e.message}")
        }
    }
    
    /**
     * 启动倒计时
     */
    private fun startCountDown() {
        // 创建1小时的倒计时（3600000毫秒）
        countDownTimer = object : CountDownTimer(60 * 60 * 1000, 10) {
            // Runs about every 10 ms. Minutes are not wrapped into hours, so with a one-hour total
            // the minutes field can show values up to 60.
            override fun onTick(millisUntilFinished: Long) {
                // 计算剩余时间
                val totalSeconds = millisUntilFinished / 1000
                val minutes = (totalSeconds / 60).toInt()
                val seconds = (totalSeconds % 60).toInt()
                val centiseconds = (millisUntilFinished % 1000 / 10).toInt()
                
                // 格式化时间显示（添加前导零）
                val minutesText = String.format("%02d", minutes) // 分钟
                val secondsText = String.format("%02d", seconds) // 秒
                val centisecondsText = String.format("%02d", centiseconds) // 百分之一秒
                
                // 更新UI
                tvMinutes.text = minutesText
                tvSeconds.text = secondsText
                tvCentiseconds.text = centisecondsText
            }
            
            // Ticks arrive at intervals and can stop just short of zero, so onFinish writes the
            // zeros explicitly.
            override fun onFinish() {
                // 倒计时结束
                tvMinutes.text = "00"
                tvSeconds.text = "00"
                tvCentiseconds.text = "00"
                Log.d(TAG, "倒计时结束")
            }
        }
        
        // 启动倒计时
        countDownTimer?.start()
    }
    
    /**
     * Cancelling here stops further onTick calls from writing into the views of a destroyed popup.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 取消倒计时
        countDownTimer?.cancel()
        countDownTimer = null
    }
    
    private fun getGiftData() {
        Log.d(TAG, "queryMoreVip")
        // The package name is sent as a query parameter, so the server can return a gift list for
        // the calling app.
        val url = "http://api.example/svip_gift_data/index.php?package=${context.packageName}"
        try {
            // The outer try only guards setting up the request. Failures inside the callback are
            // caught by the inner try.
            OkHttpUtil().get(url) { result, code ->
                try {
                    Log.d(TAG, "请求成功: $result")
                    // The response code is ignored. If parsing fails, the exception is caught and
                    // the list keeps its previous contents; no body (null) empties it.
                    val response = Gson().fromJson(result, SuperVipBuyCenterActivity.GiftAppResponse::class.java)
                    // post queues setList on the RecyclerView's UI thread, so the adapter is
                    // changed from the main thread whatever thread the HTTP callback runs on.
                    recyclerView.post {
                        adapter.setList(response?.giftList)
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
     * XPopup inflates this layout for the popup body before onCreate runs, so the findViewById
     * calls there look up ids inside it.
     */
    override fun getImplLayoutId(): Int = R.layout.popup_svip_tint
}
