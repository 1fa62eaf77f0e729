/*
 * Binds one gift app per row: its name, its info, the price shown as "价值￥" followed by the price,
 * an icon loaded from a URL, and a badge visible only when hasVip is true. With tint set, the info
 * line is hidden and the name takes the accent colour.
 */
package com.garrodex.wkDownloader.vip.adapter

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.vip.activity.SuperVipBuyCenterActivity.GiftApp

/**
 * 传奇永久会员赠送的应用列表。tint 为 true 时用于弹窗（浅色底上的紧凑样式）。
 */
class SvipGiftAppAdapter(private val tint: Boolean = false) :
    BaseQuickAdapter<GiftApp, BaseViewHolder>(R.layout.vip_item_svip_gift) {

    override fun convert(holder: BaseViewHolder, item: GiftApp) {
        holder.setText(R.id.vip_gift_app, item.app)
        holder.setText(R.id.vip_gift_info, item.info)
        holder.setText(R.id.vip_gift_price, "价值￥" + item.price)
        holder.setGone(R.id.vip_gift_has_vip, !item.hasVip)
        holder.setGone(R.id.vip_gift_info, tint)
        // tint is fixed for the whole adapter, so recycled rows never need the colour set back.
        if (tint) {
            holder.setTextColor(R.id.vip_gift_app, ContextCompat.getColor(context, R.color.vip_accent))
        }
        Glide.with(context).load(item.icon).into(holder.getView<ImageView>(R.id.vip_gift_icon))
    }
}
