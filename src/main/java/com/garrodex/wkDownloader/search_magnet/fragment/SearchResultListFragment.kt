/*
 * Shows one site's search results for a keyword in a pull-to-refresh list and pages in more on
 * demand. newInstance hands over the site, the keyword and the first page of results. onCreateView
 * wires refresh, load-more and a bottom-of-list scroll check, and each of these adjusts mPage and
 * calls getData. getData asks SearchManager for that page and tags each request, so only the
 * newest reply is appended to the shared adapter and ends the refresh or load-more animation.
 * Tapping a row asks SearchManager for the magnet link and shows it in a MagnetInfoPopup.
 */
package com.garrodex.wkDownloader.search_magnet.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.fragment.BaseFragment
import com.garrodex.wkDownloader.search_magnet.adapter.SearchResultAdapter
import com.garrodex.wkDownloader.search_magnet.callback.RequestMagnetCall
import com.garrodex.wkDownloader.search_magnet.callback.RequestSearchCall
import com.garrodex.wkDownloader.search_magnet.manager.SearchManager
import com.garrodex.wkDownloader.search_magnet.model.ResultModel
import com.garrodex.wkDownloader.search_magnet.model.SiteModel
import com.garrodex.wkDownloader.search_magnet.popup.MagnetInfoPopup
import com.garrodex.wkDownloader.search_magnet.utils.MagnetUtils

class SearchResultListFragment: BaseFragment() {

    companion object {
        const val TAG = "SearchResultListFragment"

        /**
         * Fields are set directly on the new instance rather than through an arguments Bundle;
         * data is the first page already fetched, and it is shown when the view is built.
         */
        fun newInstance(siteModel: SiteModel, keyword: String, data: ArrayList<ResultModel>): SearchResultListFragment {
            val fragment = SearchResultListFragment()
            fragment.mSiteModel = siteModel
            fragment.mResultModelList = data
            fragment.mKeyword = keyword

            return fragment
        }
    }

    private var root: View? = null

    private var refreshLayout: SmartRefreshLayout? = null
    private var recycler: RecyclerView? = null

    /**
     * Created with the fragment rather than with the view, so loaded rows outlive a rebuilt view.
     */
    private val mAdapter: SearchResultAdapter = SearchResultAdapter()
    private var mSiteModel: SiteModel? = null
    private var mResultModelList: ArrayList<ResultModel>? = null
    private var mKeyword: String? = null
    /**
     * Page number passed to the search; it starts at 1, is reset to 1 on refresh and is raised by
     * one per load-more or bottom scroll.
     */
    private var mPage = 1
    /**
     * Tag of the request in flight, or null when none is pending; replies carrying another tag are
     * ignored.
     */
    private var mRequestTag: Any? = null
    private var mRequestId: Long = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_search_result_list, container, false)

        refreshLayout = root?.findViewById(R.id.refreshLayout)
        recycler = root?.findViewById(R.id.recycler)

        refreshLayout?.setOnRefreshListener {
            // Clearing the list before asking for page 1 means the reply's rows are added to an
            // empty adapter instead of after the old ones.
            mAdapter.setList(null)
            mAdapter.notifyDataSetChanged()
            mPage = 1
            getData()
        }
        refreshLayout?.setOnLoadMoreListener {
            mPage++
            getData()
        }

        // 绑定adapter
        recycler?.adapter = mAdapter

        // 线性列表
        recycler?.layoutManager = LinearLayoutManager(context)

        // 滚动条滚动到底部监听
        recycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A downward scroll that ends at the bottom asks for the next page, alongside the
                // load-more listener, unless a request is still in flight (mRequestTag set).
                if (dy > 0 && mRequestTag == null && isSlideToBottom(recyclerView)) {
                    //滑动到底部啦
                    mPage++
                    getData()
                }
            }
        })

        //设置没有数据时展示的空图布局
        mAdapter.setEmptyView(R.layout.layout_empty_search_result)
        mAdapter.keyword = mKeyword ?: ""
        // Fills from the handed-over list only when the adapter is empty, so a rebuilt view keeps
        // the pages already loaded rather than falling back to the first page.
        if (mAdapter.data.isEmpty()) mResultModelList?.let { mAdapter.setList(it) }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val model = mAdapter.data[position]
            // The loading popup is built for every tap but shown only when the row has no magnet
            // or one without MagnetUtils.MAGNET_PREFIX, the cases where a lookup is expected to
            // take time.
            val loadingPopupView = XPopup.Builder(context).asLoading("正在获取磁力链接...")
            if (TextUtils.isEmpty(model.magnet)) {
                loadingPopupView.show()
            } else if (!model.magnet.startsWith(MagnetUtils.MAGNET_PREFIX)) {
                loadingPopupView.show()
            }

            SearchManager.getInstance().requestMagnet(model, object : RequestMagnetCall {
                override fun succeed(resultModel: ResultModel) {
                    // The reply can arrive after the fragment is detached, and requireContext
                    // would throw then, so it returns first.
                    if (!isAdded) return
                    if (loadingPopupView.isShow) loadingPopupView.dismiss()
                    XPopup.Builder(requireContext()).enableDrag(true)
                        .autoOpenSoftInput(false)
                        .asCustom(MagnetInfoPopup(requireContext(), resultModel)).show()
                }

                override fun failed(errorMsg: String) {
                    if (loadingPopupView.isShow) loadingPopupView.dismiss()
                    Toast("获取磁力链接失败")
                }

            })
        }

        return root
    }

    private fun getData() {
        try {
            // Each request gets a fresh tag of site name plus a rising counter, e.g. "abc1", then
            // "abc2"; only the newest request's reply is taken. If mSiteModel was never set, the
            // !! throws and the catch below shows the error toast.
            mRequestTag = mSiteModel!!.name + (++mRequestId)
            // Captured locally so each callback compares its own tag against the current one.
            val tag = mRequestTag
            SearchManager.getInstance().requestSearch(mRequestTag, mSiteModel, mKeyword, mPage, object : RequestSearchCall {
                override fun succeed(keyword: String, siteModel: SiteModel, datas: List<ResultModel>) {
                    // A late reply to a request that a refresh has replaced is dropped
                    if (tag != mRequestTag) return
                    // Cleared before the isAdded check so the bottom-scroll trigger is re-enabled
                    // even if the view is gone.
                    mRequestTag = null
                    if (!isAdded) return
                    mAdapter.addData(datas)
                    mAdapter.notifyDataSetChanged()
                    if (refreshLayout?.isRefreshing!!) {
                        refreshLayout?.finishRefresh()
                    }
                    if (refreshLayout?.isLoading!!) {
                        refreshLayout?.finishLoadMore()
                    }
                }

                override fun failed(keyword: String?, siteModel: SiteModel?, errorMsg: String?) {
                    if (tag != mRequestTag) return
                    mRequestTag = null
                    if (refreshLayout?.isRefreshing!!) {
                        // Zero delay, marked unsuccessful and without flagging that no more data
                        // exists, so the user can pull or load again.
                        refreshLayout?.finishRefresh(0, false,false)
                    }
                    if (refreshLayout?.isLoading!!) {
                        refreshLayout?.finishLoadMore(0, false, false)
                    }
                }

            })
        } catch (e: Exception) {
            // Reached when mSiteModel is null or the request call throws; the refresh or load-more
            // animation is ended so the list is not left spinning.
            e.printStackTrace()

            Toast("加载数据失败")
            if (refreshLayout?.isRefreshing!!) {
                refreshLayout?.finishRefresh()
            }
            if (refreshLayout?.isLoading!!) {
                refreshLayout?.finishLoadMore()
            }
        }
    }

    /**
     * 是否滚动到底部
     */
    private fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
        // Bottom means the visible height plus the scrolled distance reaches the full content
        // height; for example, extent 800 plus offset 1200 against range 2000 gives true.
        if (recyclerView == null) return false
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
            >= recyclerView.computeVerticalScrollRange()
        ) return true
        return false
    }
}
