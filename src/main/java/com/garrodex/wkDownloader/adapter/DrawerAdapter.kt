/*
 * Fills drawer menu rows from Item values, writing each item's icon, title and subtitle into the
 * row's views. The row layout is fixed when the adapter is constructed.
 */
package com.garrodex.wkDownloader.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.utils.SettingUtils

/**
 * Picks the new-year layout if the force setting is on, or if both other flags are on. The last
 * flag defaults to true, so turning on only the middle flag is enough.
 */
class DrawerAdapter : BaseQuickAdapter<DrawerAdapter.Item, BaseViewHolder>(
    if (!SettingUtils.getBooleanSetting("强制新年主题",false) &&
        (!SettingUtils.getBooleanSetting("开启新年皮肤",false) ||
                !SettingUtils.getBooleanSetting("是否开启新年皮肤", true))) R.layout.item_drawer
        else R.layout.new_year_item_drawer) {
    override fun convert(
        holder: BaseViewHolder,
        item: Item
    ) {
        holder.setImageResource(R.id.ivIcon, item.resId)
        holder.setText(R.id.tvTitle, item.title)
        holder.setText(R.id.tvSubTitle, item.subTitle)
    }

    data class Item(
        val resId: Int,
        val title: String,
        val subTitle: String,
        val key: String,
    )
}
