/*
 * Builds a Material dialog listing gifts, with one inflated row per GiftApp showing name, info,
 * card code and icon. Each row's download and copy buttons forward that row's gift to the caller's
 * callbacks, which decide what happens.
 */
package com.garrodex.wkDownloader.vip.push

import android.app.Activity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.vip.activity.SuperVipBuyCenterActivity.GiftApp
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * 传奇永久会员的附加礼品：每个礼品应用一行，可下载应用或复制会员卡密。
 */
class SvipGiftGetDialog {

    fun show(
        activity: Activity,
        gifts: List<GiftApp>,
        onDownload: (GiftApp) -> Unit,
        onCopy: (GiftApp) -> Unit
    ) {
        // A finishing activity cannot host a new dialog window, so nothing is shown then.
        if (activity.isFinishing) return
        val content = LayoutInflater.from(activity).inflate(R.layout.vip_dialog_gift_get, null)
        val list = content.findViewById<LinearLayout>(R.id.vip_gift_list)
        for (gift in gifts) {
            // Inflated against list with attachToRoot false so the row gets the list's layout
            // params, then added explicitly below.
            val row = LayoutInflater.from(activity).inflate(R.layout.vip_item_gift_get, list, false)
            row.findViewById<TextView>(R.id.vip_gift_app).text = gift.app
            row.findViewById<TextView>(R.id.vip_gift_info).text = gift.info
            // A null card shows the label with nothing after it.
            row.findViewById<TextView>(R.id.vip_gift_card).text = "卡密：" + (gift.card ?: "")
            Glide.with(activity).load(gift.icon).into(row.findViewById<ImageView>(R.id.vip_gift_icon))
            // Each listener captures this row's gift; tapping does not close the dialog.
            row.findViewById<TextView>(R.id.vip_gift_download).setOnClickListener { onDownload(gift) }
            row.findViewById<TextView>(R.id.vip_gift_copy).setOnClickListener { onCopy(gift) }
            list.addView(row)
        }
        // The positive button has a null listener but still dismisses the dialog when tapped.
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.vip_gift_get_title)
            .setView(content)
            .setPositiveButton(R.string.vip_known, null)
            .show()
    }
}
