/*
 * Binds each LookBelleModel to a grid cell of item_look_belle, loading its icon through Glide and
 * showing its name as the title.
 */
package com.garrodex.wkDownloader.fragment

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.model.LookBelleModel

class LookBelleAdapter : BaseQuickAdapter<LookBelleModel, BaseViewHolder>(R.layout.item_look_belle){

    override fun convert(holder: BaseViewHolder, item: LookBelleModel) {
        // An exception while binding is only printed, so the cell may be left partly filled
        // instead of crashing the list.
        try {
            Glide.with(context).load(item.icon).into(holder.getView<ImageView>(R.id.icon))
            holder.getView<TextView>(R.id.title).text = item.name
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
