/*
 * Fetches a remote popup configuration and decides, by whether the user is new, a member or
 * neither, whether to show a promotional popup and which one. init enqueues an HTTP GET, and its
 * callback parses one config for each user type. It then refreshes the account info on the main
 * thread and walks a branch chain: new user, SVIP (skipped), VIP, then normal. Each branch is
 * gated by its config's enabled flag and by checkPopupCount, which reads a per-type daily counter
 * and a 7-day opt-out timestamp from one SharedPreferences file. The public set/reset methods
 * write those same keys, so they only affect init when given "new_user", "normal_user" or
 * "vip_user".
 */
package com.garrodex.wkDownloader.vip.push

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.lxj.xpopup.XPopup
import com.garrodex.magertdownload.util.RxPlugin
import com.garrodex.magertdownload.util.SettingUtils
import com.garrodex.wkDownloader.vip.entity.UserInfo
import com.garrodex.wkDownloader.vip.helper.UserHelper
import com.garrodex.wkDownloader.vip.http.HttpClient
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * VIP普通用户推送弹窗帮助类
 * 用于实现根据用户状态请求参数打开不同的弹窗，支持新用户、普通用户、VIP用户三种类型
 */
object VipPushDialogHelper {

    /**
     * Built on the first call to init and reused afterwards, so all requests share one client.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient()
    }

    /**
     * Bound to the main looper, so both the posted user-info request and the delayed popups run on
     * the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 初始化并检查是否需要显示弹窗
     * @param activity 当前Activity
     */
    fun init(activity: FragmentActivity) {
        // The query carries the app's package name, so the response is the configuration for this
        // application.
        val url = "https://api.push-service.example/vip_push/index.php/?package=" + activity.packageName
        Log.d("VipPushDialogHelper", "request url: $url")

        val request = Request.Builder().url(url)
            .get()
            .build()

        // enqueue returns at once and the callback runs on an OkHttp background thread; nothing in
        // init blocks the caller.
        okHttpClient.newCall(request).enqueue(object : Callback {
            // A network failure only logs, and no popup is shown for this call.
            override fun onFailure(call: Call, e: IOException) {
                Log.d("VipPushDialogHelper", "request failed: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                Log.d("VipPushDialogHelper", "request onResponse: ${response.body}")
                try {
                    // A non-2xx status or a missing body ends processing here; the finally block
                    // still closes the response.
                    if (!response.isSuccessful || response.body == null) {
                        Log.d("VipPushDialogHelper", "request onResponse: ${response.message}")
                        return
                    }

                    // The body can be read only once, so it is copied to a string before parsing.
                    // Malformed JSON throws here and is caught by the outer catch.
                    val body = response.body!!.string()
                    val jsonObject = JSONObject(body)

                    // A missing "enabled" key reads as false, which suppresses every popup. A
                    // missing "dialog_content" becomes an empty object, so every per-type
                    // "enabled" also reads as false.
                    val enabled = jsonObject.optBoolean("enabled", false)
                    val msg = jsonObject.optString("msg", "")
                    val dialogContent = jsonObject.optJSONObject("dialog_content") ?: JSONObject()

                    // 新用户配置
                    val newUserConfig = dialogContent.optJSONObject("new_user") ?: JSONObject()
                    // Each user type reads the same six keys with the same defaults: disabled,
                    // type "image", empty url and event, one popup per day, no delay.
                    val newUserEnabled = newUserConfig.optBoolean("enabled", false)
                    val newUserType = newUserConfig.optString("type", "image")
                    val newUserUrl = newUserConfig.optString("url", "")
                    val newUserEvent = newUserConfig.optString("event", "")
                    // The default of 1 means that, with no count configured, the first popup of
                    // the day passes checkPopupCount and later ones do not.
                    val newUserPopupCount = newUserConfig.optInt("everyday_popup_count", 1)
                    // The delay is in milliseconds and is passed to Handler.postDelayed in
                    // showPopup; 0 shows the popup immediately.
                    val newUserDelayed = newUserConfig.optLong("delayed", 0L)

                    // 普通用户配置
                    val normalUserConfig = dialogContent.optJSONObject("normal_user") ?: JSONObject()
                    val normalUserEnabled = normalUserConfig.optBoolean("enabled", false)
                    val normalUserType = normalUserConfig.optString("type", "image")
                    val normalUserUrl = normalUserConfig.optString("url", "")
                    val normalUserEvent = normalUserConfig.optString("event", "")
                    val normalUserPopupCount = normalUserConfig.optInt("everyday_popup_count", 1)
                    val normalUserDelayed = normalUserConfig.optLong("delayed", 0L)

                    // VIP用户配置
                    val vipUserConfig = dialogContent.optJSONObject("vip_user") ?: JSONObject()
                    val vipUserEnabled = vipUserConfig.optBoolean("enabled", false)
                    val vipUserType = vipUserConfig.optString("type", "image")
                    val vipUserUrl = vipUserConfig.optString("url", "")
                    val vipUserEvent = vipUserConfig.optString("event", "")
                    val vipUserPopupCount = vipUserConfig.optInt("everyday_popup_count", 1)
                    val vipUserDelayed = vipUserConfig.optLong("delayed", 0L)

                    // The per-type values above are captured by the posted lambda. The user's
                    // state is read only after the account info has been refreshed.
                    if (enabled) {
                        // Moves the subscription setup and all later UI work off the OkHttp thread
                        // and onto the main thread.
                        mainHandler.post {
                            // AutoDispose ties the subscription to the activity's lifecycle, so
                            // the result is dropped once the activity is ending and never reaches
                            // a dead screen.
                            HttpClient.getApi().info().compose(RxPlugin.fromNewToMainThread())
                                .to(
                                    AutoDispose.autoDisposable(
                                        AndroidLifecycleScopeProvider.from(activity)
                                    )
                                ).subscribe({
                                    try {
                                        // A wrong data type throws ClassCastException here. The
                                        // catch below swallows it and no popup is shown. A
                                        // signed-out user gets no data and goes on as a normal user.
                                        UserHelper.setUserInfo(it.data as UserInfo?)

                                        // 获取用户状态
                                        val isNewUser = SettingUtils.getBooleanSetting("is_new_user", true)
                                        // Both flags come from UserHelper after setUserInfo above,
                                        // so they reflect the info that was just fetched.
                                        val isVip = UserHelper.isVip()
                                        val isSVip = UserHelper.isSVip()

                                        Log.d(
                                            "VipPushDialogHelper", "isVip=${isVip}"
                                        )

                                        // 根据用户状态判断是否显示弹窗
                                        if (isNewUser) {
                                            // 新用户
                                            Log.d("VipPushDialogHelper", "isNewUser分支")
                                            // A new user whose config is disabled gets no popup
                                            // and stays marked as new, so the next call takes this
                                            // branch again.
                                            if (!newUserEnabled) {
                                                Log.d("VipPushDialogHelper", "新用户配置 enabled=false, skip popup")
                                                return@subscribe
                                            }

                                            // 检查每日弹窗次数
                                            if (!checkPopupCount(activity, "new_user", newUserPopupCount)) {
                                                Log.d("VipPushDialogHelper", "新用户今日弹窗次数已达上限")
                                                return@subscribe
                                            }

                                            // 标记已经不是新用户了
                                            SettingUtils.putBooleanSetting("is_new_user", false)
                                            // The flag was cleared just before this call, so the
                                            // next call takes the SVIP, VIP or normal branch.
                                            showPopup(activity, newUserType, newUserUrl, newUserEvent, newUserDelayed, "new_user")
                                        } else {
                                            // SVIP is tested before VIP, so a user for whom both
                                            // flags are true gets no popup.
                                            if (isSVip) {
                                                Log.d("VipPushDialogHelper", "永久VIP，skip popup")
                                                return@subscribe
                                            }

                                            if (isVip) {
                                                // VIP用户（非永久会员）
                                                Log.d("VipPushDialogHelper", "isVip分支")
                                                // A VIP user is shown SvipBuyTintPopup, not the
                                                // configured url, but the config's enabled flag and
                                                // daily count still gate it.
                                                if (!vipUserEnabled) {
                                                    Log.d("VipPushDialogHelper", "VIP配置 enabled=false, skip popup")
                                                    return@subscribe
                                                }
                                                
                                                // 检查是否可以展示SVIP购买弹窗（距离购买普通会员需要15天以上）
                                                if (!canShowSvipPopup()) {
                                                    Log.d("VipPushDialogHelper", "购买普通会员未满15天，跳过SVIP弹窗")
                                                    return@subscribe
                                                }

                                                // 检查每日弹窗次数
                                                if (!checkPopupCount(activity, "vip_user", vipUserPopupCount)) {
                                                    Log.d("VipPushDialogHelper", "VIP用户今日弹窗次数已达上限")
                                                    return@subscribe
                                                }

                                                // 显示"升级至SVIP"
                                                SvipBuyTintPopup(activity)
                                                    .showPopup()
                                                // The count is recorded right after the popup is
                                                // shown. In the other branches showPopup records it
                                                // inside its show action.
                                                recordPopup(activity, "vip_user")
                                            } else {
                                                // 普通用户/未登录用户
                                                Log.d("VipPushDialogHelper", "普通用户 / 未登录分支")
                                                // This branch also covers signed-out users, for whom
                                                // neither VIP flag is set after the refresh.
                                                if (!normalUserEnabled) {
                                                    Log.d("VipPushDialogHelper", "普通用户配置 enabled=false, skip popup")
                                                    return@subscribe
                                                }

                                                // 检查每日弹窗次数
                                                if (!checkPopupCount(activity, "normal_user", normalUserPopupCount)) {
                                                    Log.d("VipPushDialogHelper", "普通用户今日弹窗次数已达上限")
                                                    return@subscribe
                                                }

                                                // showPopup can still show nothing when the url is
                                                // empty or the activity is ending, and in that case
                                                // no count is recorded.
                                                showPopup(activity, normalUserType, normalUserUrl, normalUserEvent, normalUserDelayed, "normal_user")
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }, {
                                    // If the user-info request fails, nothing else runs, so no
                                    // popup is shown and the new-user flag is left unchanged.
                                    it.printStackTrace()
                                    Log.d("VipPushDialogHelper", "刷新用户信息失败: ${it.message}")
                                })
                        }
                    } else {
                        Log.d("VipPushDialogHelper", "enabled=false, skip popup")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    response.close()
                }
            }
        })
    }

    /**
     * 检查每日弹窗次数
     * @param activity Activity
     * @param userType 用户类型
     * @param maxCount 最大弹窗次数
     * @return 是否可以显示弹窗
     */
    private fun checkPopupCount(activity: FragmentActivity, userType: String, maxCount: Int): Boolean {
        // A configured count of 0 or below turns the popup off for that type entirely.
        if (maxCount <= 0) return false
        
        val prefs = activity.getSharedPreferences("dialog_2026323", Context.MODE_PRIVATE)
        
        // 检查是否在7天内不弹出
        val not7DaysKey = "not_show_$userType"
        val not7DaysTime = prefs.getLong(not7DaysKey, 0L)
        // A stored timestamp of 0 or less means no opt-out is set; otherwise the type is blocked
        // for 7 × 86,400,000 ms after it.
        if (not7DaysTime > 0) {
            val sevenDaysInMillis = 7 * 24 * 60 * 60 * 1000L
            val timeSinceNotShow = System.currentTimeMillis() - not7DaysTime
            if (timeSinceNotShow < sevenDaysInMillis) {
                // The remaining days use floored elapsed days. Opting out 3.5 days ago gives 3, so
                // the log reads 7 − 3 = 4.
                Log.d("VipPushDialogHelper", "$userType 已设置7天内不再弹出，剩余约 ${7 - timeSinceNotShow / (24 * 60 * 60 * 1000L)} 天")
                return false
            }
        }
        
        // The counter key holds the local calendar date, so counting restarts when the date
        // changes. Keys from earlier days stay in the file.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val countKey = "${userType}_$today"
        val currentCount = prefs.getInt(countKey, 0)
        
        // With a maxCount of 2: before the first popup the count is 0 and passes, after one popup
        // it is 1 and passes, after two it is 2 and fails.
        return currentCount < maxCount
    }

    /**
     * 记录弹窗次数
     * @param activity Activity
     * @param userType 用户类型
     */
    private fun recordPopup(activity: FragmentActivity, userType: String) {
        // Same file and same date-based key as checkPopupCount, so each call raises the value that
        // the next check compares against maxCount.
        val prefs = activity.getSharedPreferences("dialog_2026323", Context.MODE_PRIVATE)
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val countKey = "${userType}_$today"
        val currentCount = prefs.getInt(countKey, 0)
        // apply writes to disk asynchronously, but the in-memory value is updated at once, so an
        // immediate re-check sees the new count.
        prefs.edit().putInt(countKey, currentCount + 1).apply()
        
        Log.d("VipPushDialogHelper", "已记录 ${currentCount + 1} 次弹窗")
    }

    /**
     * 设置7天内不再弹出
     * @param activity Activity
     * @param userType 用户类型
     */
    fun set7DayInNotShow(activity: FragmentActivity, userType: String) {
        val prefs = activity.getSharedPreferences("dialog_2026323", Context.MODE_PRIVATE)
        // Storing the current time starts the 7-day block that checkPopupCount enforces for this
        // userType.
        prefs.edit().putLong("not_show_$userType", System.currentTimeMillis()).apply()
        Log.d("VipPushDialogHelper", "已设置 $userType 7天内不再弹出")
    }

    /**
     * 检查用户是否已设置7天内不再弹出
     * @param activity Activity
     * @param userType 用户类型
     * @return 是否在7天内不弹出
     */
    fun is7DayInNotShow(activity: FragmentActivity, userType: String): Boolean {
        val prefs = activity.getSharedPreferences("dialog_2026323", Context.MODE_PRIVATE)
        val notShowTime = prefs.getLong("not_show_$userType", 0L)
        // Only an exact 0, the value when no key is stored, counts as unset. Any other stored time
        // is compared against the 7-day window.
        if (notShowTime == 0L) return false
        
        val sevenDaysInMillis = 7 * 24 * 60 * 60 * 1000L
        return System.currentTimeMillis() - notShowTime < sevenDaysInMillis
    }

    /**
     * 重置7天内不再弹出状态
     * @param activity Activity
     */
    fun resetNotShowToday(activity: FragmentActivity) {
        val prefs = activity.getSharedPreferences("dialog_2026323", Context.MODE_PRIVATE)
        // Only the three opt-out timestamps are removed; the daily counters are left as they are.
        prefs.edit()
            .remove("not_show_new_user")
            .remove("not_show_normal_user")
            .remove("not_show_vip_user")
            .apply()
        Log.d("VipPushDialogHelper", "已重置7天内不弹出状态")
    }

    /**
     * 重置指定类型的7天内不再弹出状态
     * @param activity Activity
     * @param userType 用户类型
     */
    fun resetNotShowTodayByType(activity: FragmentActivity, userType: String) {
        val prefs = activity.getSharedPreferences("dialog_2026323", Context.MODE_PRIVATE)
        prefs.edit().remove("not_show_$userType").apply()
        Log.d("VipPushDialogHelper", "已重置 $userType 的7天内不弹出状态")
    }

    /**
     * 重置今日弹窗次数
     * @param activity Activity
     */
    fun resetPopupCount(activity: FragmentActivity) {
        val prefs = activity.getSharedPreferences("dialog_2026323", Context.MODE_PRIVATE)
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // Only today's counters are removed, so each type can be shown up to its daily count again
        // today. Counters from earlier dates are not touched.
        prefs.edit()
            .remove("new_user_$today")
            .remove("normal_user_$today")
            .remove("vip_user_$today")
            .apply()
        Log.d("VipPushDialogHelper", "已重置今日弹窗次数")
    }

    /**
     * 重置指定类型的今日弹窗次数
     * @param activity Activity
     * @param userType 用户类型
     */
    fun resetPopupCountByType(activity: FragmentActivity, userType: String) {
        val prefs = activity.getSharedPreferences("dialog_2026323", Context.MODE_PRIVATE)
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        prefs.edit().remove("${userType}_$today").apply()
        Log.d("VipPushDialogHelper", "已重置 $userType 的今日弹窗次数")
    }

    /**
     * 重置所有弹窗状态
     * @param activity Activity
     */
    fun resetAll(activity: FragmentActivity) {
        val prefs = activity.getSharedPreferences("dialog_2026323", Context.MODE_PRIVATE)
        // This clears every key in the popup file, both the opt-outs and all daily counters. It
        // does not touch the "is_new_user" or "vip_buy_time" settings, which SettingUtils stores.
        prefs.edit().clear().apply()
        Log.d("VipPushDialogHelper", "已重置所有弹窗状态")
    }

    /**
     * 判断用户是否为永久VIP
     * @return 是否为永久VIP
     */
    private fun isForeverVip(): Boolean {
        return TextUtils.isEmpty(UserHelper.getUserInfo().getVipTime()) ||
                UserHelper.getUserInfo().getVipTime().length <= 10
    }

    /**
     * 记录用户开通普通会员的时间
     * @param time 开通时间戳（毫秒）
     */
    fun setVipBuyTime(time: Long) {
        // canShowSvipPopup reads this value to hold back the SVIP popup for 15 days after the
        // purchase.
        SettingUtils.putLongSetting("vip_buy_time", time)
        Log.d("VipPushDialogHelper", "已记录普通会员购买时间: $time")
    }

    /**
     * 检查是否可以展示SVIP购买弹窗（距离购买普通会员是否已满15天）
     * @return 是否可以展示SVIP弹窗
     */
    private fun canShowSvipPopup(): Boolean {
        val vipBuyTime = SettingUtils.getLongSetting("vip_buy_time", 0L)
        if (vipBuyTime == 0L) {
            // 没有记录购买时间，默认可以展示
            return true
        }
        
        // Whole days are found by integer division, which rounds down. 14 days and 23 hours gives
        // 14, so the popup is still blocked. A time in the future gives a negative number, which
        // also blocks it.
        val daysSincePurchase = (System.currentTimeMillis() - vipBuyTime) / (24 * 60 * 60 * 1000L)
        val canShow = daysSincePurchase >= 15
        
        Log.d("VipPushDialogHelper", "距离购买普通会员已 $daysSincePurchase 天，canShowSvip=$canShow")
        return canShow
    }

    /**
     * 显示弹窗
     * @param activity Activity
     * @param type 弹窗类型
     * @param url 弹窗URL
     * @param event 事件类型
     * @param delayed 延迟时间
     * @param userType 用户类型
     */
    private fun showPopup(activity: FragmentActivity, type: String, url: String, event: String, delayed: Long, userType: String) {
        // Checked before scheduling, so nothing is queued for a screen that is already closing.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        // An empty url returns before recordPopup, so a skipped popup does not use up the day's
        // count.
        if (url.isEmpty()) {
            Log.d("VipPushDialogHelper", "url为空，skip popup")
            return
        }

        // The count is recorded only when this action runs, so a delayed popup that never appears
        // is not counted.
        val showAction = {
            // 记录本次弹窗
            recordPopup(activity, userType)

            XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(VipPushPopup(activity, type, url, event, userType))
                .show()
        }

        if (delayed > 0) {
            // The screen may be gone by then: no popup on a finished activity.
            mainHandler.postDelayed({ if (!activity.isFinishing && !activity.isDestroyed) showAction() }, delayed)
        } else {
            showAction()
        }
    }
}
