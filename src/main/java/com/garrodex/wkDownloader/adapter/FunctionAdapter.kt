/*
 * Binds each FunctionEntity to an item_home_function tile: BaseQuickAdapter inflates the layout,
 * and convert sets its icon resource and title text.
 */
package com.garrodex.wkDownloader.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.entity.FunctionEntity

/**
 * Tiles of the Home function grid: an icon over its title.
 */
class FunctionAdapter : BaseQuickAdapter<FunctionEntity, BaseViewHolder>(R.layout.item_home_function) {
    override fun convert(holder: BaseViewHolder, item: FunctionEntity) {
        holder.setImageResource(R.id.ivFunctionIcon, item.icon)
        holder.setText(R.id.tvFunctionTitle, item.title)
    }
}
