/*
 * Binds each VipRightsData to a vip_item_rights row: its drawable resource id goes to the icon,
 * and its title and description go to the two text views.
 */
package com.garrodex.wkDownloader.vip.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.vip.entity.VipRightsData;

/**
 * 会员权益列表。
 */
public class VipRightsAdapter extends BaseQuickAdapter<VipRightsData, BaseViewHolder> {

    public VipRightsAdapter() {
        super(R.layout.vip_item_rights);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VipRightsData item) {
        // getIcon returns a resource id, not a URL, so no image loader is involved.
        holder.setImageResource(R.id.vip_rights_icon, item.getIcon());
        holder.setText(R.id.vip_rights_title, item.getTitle());
        holder.setText(R.id.vip_rights_desc, item.getDesc());
    }
}
