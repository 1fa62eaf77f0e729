/*
 * Centered push popup whose image and tap target come from server-supplied strings. onCreate loads
 * the image only for the "image" type and routes an image tap by event. The close button goes
 * through DismissHintPopup: either choice dismisses this popup, and the second also records a
 * seven-day suppression for userType.
 */
package com.garrodex.wkDownloader.vip.push

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.activity.BrowserActivity
import com.garrodex.wkDownloader.vip.activity.BuyVipActivity
import com.garrodex.wkDownloader.vip.activity.SuperVipBuyCenterActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

/**
 * 服务器配置的推送弹窗（type "image"：一张图片）。点图片按 event 跳转：
 * "vip" 会员购买页，"svip" 传奇永久会员页，http(s) 地址用内置浏览器打开。
 * 关闭时询问是否 7 天内不再显示（按 userType 记录）。
 */
class VipPushPopup(
    private val activity: FragmentActivity,
    private val type: String,
    private val url: String,
    private val event: String,
    private val userType: String
) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.vip_popup_push

    override fun onCreate() {
        super.onCreate()
        val image = findViewById<ImageView>(R.id.vip_push_image)
        // Any other type leaves the image view empty, though the tap handler below is still
        // attached.
        if (type == "image") {
            Glide.with(activity).load(url).into(image)
        }
        image.setOnClickListener {
            // Dismissed before routing, so an unrecognised event just closes the popup.
            dismiss()
            when {
                event == "vip" -> BuyVipActivity.startSelf(activity)
                event == "svip" -> SuperVipBuyCenterActivity.start(activity)
                event.startsWith("http://") || event.startsWith("https://") -> BrowserActivity.openUrl(activity, event)
            }
        }
        findViewById<ImageView>(R.id.vip_push_close).setOnClickListener {
            XPopup.Builder(activity)
                .asCustom(DismissHintPopup(activity, {
                    dismiss()
                }, {
                    dismiss()
                    // The suppression is recorded with the userType this popup was constructed
                    // with.
                    VipPushDialogHelper.set7DayInNotShow(activity, userType)
                }))
                .show()
        }
    }
}
