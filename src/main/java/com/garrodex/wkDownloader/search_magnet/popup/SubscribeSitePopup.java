/*
 * Bottom popup listing every site from SiteHelper with two settings per site: subscription,
 * changed through SiteHelper, and the search switch, written to SubscribeSiteDb by site id. Each
 * row is drawn from the current state when it binds, so a click only changes that state and asks
 * for the row to be redrawn. The confirm button shows the count and closes the popup.
 */
package com.garrodex.wkDownloader.search_magnet.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.search_magnet.db.SubscribeSiteDb;
import com.garrodex.wkDownloader.search_magnet.helper.SiteHelper;
import com.garrodex.wkDownloader.search_magnet.model.SiteModel;
import com.garrodex.wkDownloader.search_magnet.utils.MagnetUtils;
import com.google.android.material.button.MaterialButton;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

/**
 * Lists the online sites (popup_subscribe_site): each row subscribes or unsubscribes its site and
 * switches a subscribed site on or off for searching. Only subscribed, switched-on sites are
 * searched.
 */
public class SubscribeSitePopup extends BottomPopupView {

    private MaterialButton mCountButton;
    private SiteAdapter mAdapter;

    public SubscribeSitePopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_subscribe_site;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        AppCompatTextView tips = findViewById(R.id.tips);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        mCountButton = findViewById(R.id.subsctibeCount);

        List<SiteModel> siteList = SiteHelper.getAllSiteList();
        if (siteList.isEmpty()) {
            tips.setText("暂无可订阅的站点，请稍后再试");
        } else {
            tips.setText("订阅站点后即可搜索，关闭开关的站点不参与搜索");
        }
        mAdapter = new SiteAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setList(siteList);

        mCountButton.setOnClickListener(v -> dismiss());
        updateCount();
    }

    private void updateCount() {
        // Both counts are read fresh each time, e.g. 3 subscribed out of 10 sites shows 确定（已订阅
        // 3/10）.
        mCountButton.setText("确定（已订阅 " + SiteHelper.getSubscribeSiteSize() + "/"
                + SiteHelper.getAllSiteSize() + "）");
    }

    private class SiteAdapter extends BaseQuickAdapter<SiteModel, BaseViewHolder> {

        SiteAdapter() {
            super(R.layout.search_item_subscribe_site, null);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, SiteModel site) {
            holder.setText(R.id.search_site_name, site.getName());
            holder.setText(R.id.search_site_host, site.getRequest() == null ? ""
                    : MagnetUtils.getUrlHost(site.getRequest().getMainUrl()));

            boolean subscribed = SiteHelper.isSubscribe(site);
            MaterialButton subscribe = holder.getView(R.id.search_site_subscribe);
            subscribe.setText(subscribed ? "取消订阅" : "订阅");
            subscribe.setOnClickListener(v -> {
                // The state is read again at click time instead of using the captured subscribed
                // value, so a second tap before the row rebinds still toggles the right way.
                if (SiteHelper.isSubscribe(site)) {
                    SiteHelper.unsubscribe(site);
                } else {
                    SiteHelper.subscribe(site);
                }
                // Rebinding redraws the button text and shows or hides the switch for the new
                // state.
                notifyItemChanged(holder.getBindingAdapterPosition());
                updateCount();
            });

            SwitchCompat siteSwitch = holder.getView(R.id.search_site_switch);
            // The listener is cleared first because this holder may still carry the one from its
            // previous bind; setChecked would fire it and write the new value into the row of
            // whichever site was shown there before.
            siteSwitch.setOnCheckedChangeListener(null);
            siteSwitch.setChecked(subscribed && isSwitchOn(site));
            siteSwitch.setEnabled(subscribed);
            // INVISIBLE rather than GONE keeps the switch's space in the row.
            siteSwitch.setVisibility(subscribed ? View.VISIBLE : View.INVISIBLE);
            // Each toggle is saved at once; nothing waits for the confirm button.
            siteSwitch.setOnCheckedChangeListener((button, checked) ->
                    new SubscribeSiteDb(site.getId(), checked).saveOrUpdate("siteid = ?", site.getId() + ""));
        }

        private boolean isSwitchOn(SiteModel site) {
            // Scans the switched-on subscribed list once per bound row, matching by id because
            // those objects need not be the same instances.
            for (SiteModel s : SiteHelper.getSubscribeSiteList(true)) {
                if (s.getId() == site.getId()) {
                    return true;
                }
            }
            return false;
        }
    }
}
