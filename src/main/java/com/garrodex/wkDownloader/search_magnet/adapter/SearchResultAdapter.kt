/*
 * Binds each ResultModel to an item_search_result row: the title is drawn with the adapter's
 * keyword highlighted, the info line comes from MagnetUtils, and a provider line names the host of
 * the site's main URL. Any exception during binding is printed, and the row keeps whatever was
 * bound up to that point.
 */
package com.garrodex.wkDownloader.search_magnet.adapter

import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.ext.highlightByKeyword
import com.garrodex.wkDownloader.search_magnet.model.ResultModel
import com.garrodex.wkDownloader.search_magnet.utils.MagnetUtils

class SearchResultAdapter : BaseQuickAdapter<ResultModel, BaseViewHolder>(R.layout.item_search_result) {

    var keyword = ""

    override fun convert(holder: BaseViewHolder, data: ResultModel) {
        try {
            val titleView = holder.getView<TextView>(R.id.title)
            val title: String = data.title
            highlightByKeyword(
                titleView,
                title,
                keyword
            )

            val info: String? = MagnetUtils.getInfoText(data)
            holder.setText(R.id.info, info)
            // The provider line is hidden first on every bind because rows are reused. It is shown
            // again only when siteModel, its request and a non-empty mainUrl all exist.
            holder.setGone(R.id.offer,true)

            if(data.siteModel != null
                && data.siteModel.request != null
                && !TextUtils.isEmpty(data.siteModel.request.mainUrl)){
                holder.setGone(R.id.offer,false)
                val mainUrl = data.siteModel.request.mainUrl
                holder.setText(R.id.offer,"由 "+MagnetUtils.getUrlHost(mainUrl) + " 提供")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
