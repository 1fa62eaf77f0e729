/*
 * Runs a magnet search across the subscribed, switched-on sites and shows one pager tab for each
 * site that succeeds. A keyword arrives through StartSearchEvent on the main thread. search() then
 * cancels the previous search, records the keyword in history, resets the counters and tabs, and
 * asks SearchManager for results. Each site callback is dropped unless its keyword still equals
 * mCurrentKeyword. Otherwise it updates the shared counters and statistics list, and showResult()
 * reads those counters to switch the loading and empty views.
 */
package com.garrodex.wkDownloader.search_magnet.fragment

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.garrodex.wkDownloader.MainActivity
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.adapter.ViewPagerFragmentAdapter
import com.garrodex.wkDownloader.fragment.BaseFragment
import com.garrodex.wkDownloader.search_magnet.callback.RequestSearchCall
import com.garrodex.wkDownloader.search_magnet.db.MagnetSearchHistoryDb
import com.garrodex.wkDownloader.search_magnet.event.AddStatisticsEvent
import com.garrodex.wkDownloader.search_magnet.event.StartSearchEvent
import com.garrodex.wkDownloader.search_magnet.helper.SiteHelper
import com.garrodex.wkDownloader.search_magnet.manager.SearchManager
import com.garrodex.wkDownloader.search_magnet.model.ResultModel
import com.garrodex.wkDownloader.search_magnet.model.SiteModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

import timber.log.Timber

class SearchMagnetFragment : BaseFragment() {
    companion object {
        const val TAG = "SearchMagnetFragment"
        val INTENT_KEY_IN_KEYWORD: String = "keyword"

        /**
         * Opens MainActivity with a shared-element transition from view under the name
         * "transition". The keyword, which may be null, is passed under INTENT_KEY_IN_KEYWORD.
         */
        fun start(context: Activity, keyword: String?, view: View) {
            val options = ActivityOptions.makeSceneTransitionAnimation(context, view, "transition")
            // The search screen is MainActivity's 磁力搜索 tab: MainActivity searches the keyword there.
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_KEYWORD, keyword)
            context.startActivity(intent, options.toBundle())
        }
    }

    private var root: View? = null
    private var toolbar: MaterialToolbar? = null
    private var statistics: AppCompatImageView? = null
    private var tabLayout: TabLayout? = null
    private var viewpager: ViewPager? = null
    private var searchLoading: View? = null
    private var searchEmpty: View? = null
    private var search: AppCompatImageView? = null

    /**
     * Keyword of the running search and the tag given to cancelSearch. It is null until the first
     * search.
     */
    private var mCurrentKeyword: String? = null
    /**
     * Per-search counters, reset in search(): results returned, sites that succeeded, sites that
     * failed, and sites finished either way. showResult() compares the finished count with
     * siteNumber().
     */
    private var mSearchResultNum = 0
    private var mSearchSucceedNum = 0
    private var mSearchFailedNum = 0
    private var mSearchFinishNum = 0
    /**
     * Sites whose request ended in the current search, in callback order. The list is cleared at
     * each new search.
     */
    private val mStatisticsList = ArrayList<SiteModel>()
    private var mStatisticsPopupView: BasePopupView? = null

    /**
     * Lazy so that childFragmentManager is first read in initActivity(), after the fragment is
     * attached.
     */
    private val mPagerAdapter by lazy {
        ViewPagerFragmentAdapter(childFragmentManager, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.activity_search_magnet, container, false)
        initActivity()
        return root
    }

    fun initActivity() {
        toolbar = root?.findViewById(R.id.toolbar)
        statistics = root?.findViewById(R.id.statistics)
        tabLayout = root?.findViewById(R.id.tabLayout)
        searchLoading = root?.findViewById(R.id.searchLoading)
        searchEmpty = root?.findViewById(R.id.searchEmpty)
        viewpager = root?.findViewById(R.id.viewpager)
        search = root?.findViewById(R.id.search)
        // The search action asks for the keyword; StartSearchEvent starts the search with it.
        search?.setOnClickListener {
            XPopup.Builder(context).asInputConfirm("磁力搜索", "请输入搜索关键词") { text ->
                if (text.isNotBlank()) EventBus.getDefault().post(StartSearchEvent(text.trim()))
            }.show()
        }

        viewpager?.adapter = mPagerAdapter
        // setupWithViewPager takes the tabs from the adapter's page titles, so the tabs follow
        // each addFragment once notifyDataSetChanged runs.
        tabLayout?.setupWithViewPager(viewpager)
    }

    fun startSearch(key: String) {
        // Searches the sites the user subscribed and switched on in SubscribeSitePopup, as set.
        search(key)
    }

    fun search(keyword: String) {
        Timber.d("search %s", keyword)
        // With no site subscribed and switched on, the user is told so and the subscribe popup
        // opens. Nothing is cancelled or reset.
        if (SiteHelper.getSubscribeAndSwitchSiteListSize() == 0) {
            Toast("未订阅任何搜索源")
            SiteHelper.showSubscribePopup(context)
            return
        }
        try {
            showLoading()
            mStatisticsList.clear()
            // Cancelled before mCurrentKeyword changes, so the old keyword is the tag. On the
            // first search this passes null.
            cancelSearch(mCurrentKeyword)
            mCurrentKeyword = keyword
            toolbar?.title = keyword

            try {
                // Any earlier row with this keyword is deleted and a new one is saved, so the
                // keyword is stored once. A database error is printed and the search continues.
                val list = LitePal.where("keyword = ?", keyword).find(MagnetSearchHistoryDb::class.java)
                if (list.isNotEmpty()) {
                    LitePal.deleteAll(MagnetSearchHistoryDb::class.java, "keyword = ?", keyword)
                }
                MagnetSearchHistoryDb(keyword).save()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            mSearchFinishNum = 0
            mSearchSucceedNum = 0
            mSearchFailedNum = 0
            mSearchResultNum = 0

            // Old tabs and fragments are dropped before the request, so this search's tabs start
            // from an empty pager.
            tabLayout?.removeAllTabs()
            mPagerAdapter.clearFragment()
            mPagerAdapter.notifyDataSetChanged()

            SearchManager.getInstance().requestSearch(keyword, keyword, object : RequestSearchCall {
                override fun succeed(keyword: String, siteModel: SiteModel, datas: List<ResultModel>) {
                    // Results of an earlier, replaced search are ignored
                    if (keyword != mCurrentKeyword) {
                        return
                    }
                    // End time and outcome are set on the SiteModel before it enters the
                    // statistics list or is posted to an open popup.
                    siteModel.setSearchEndTime(System.currentTimeMillis())
                    siteModel.setSucceed(true)
                    statistics(siteModel)

                    mSearchFinishNum++
                    mSearchSucceedNum++
                    mSearchResultNum += datas.size
                    Timber.d("A搜索结果 succeed " + siteModel.name + "," + keyword + "," + datas.size)
                    // runOnUiThread keeps pager changes on the main thread, whatever thread calls
                    // back. requireActivity() throws if the fragment is no longer attached.
                    requireActivity().runOnUiThread {
                        addTabItem(siteModel, keyword, datas)
                    }
                    // Example with siteNumber() of 3: a first success with 4 results makes
                    // mSearchSucceedNum 1, so loading hides. When the third site finishes, the
                    // finished count is 3, and the empty view stays hidden because
                    // mSearchResultNum is at least 4.
                    showResult()
                }

                override fun failed(keyword: String, siteModel: SiteModel, errorMsg: String) {
                    if (keyword != mCurrentKeyword) {
                        return
                    }

                    // A failed site adds no tab but still counts as finished. If every site fails,
                    // loading is hidden and the empty view is shown.
                    siteModel.setSearchEndTime(System.currentTimeMillis())
                    siteModel.setSucceed(false)
                    statistics(siteModel)

                    mSearchFinishNum++
                    mSearchFailedNum++
                    Timber.d("A搜索结果 failed " + siteModel.name + "," + keyword + ",errorMsg:" + errorMsg)
                    showResult()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            Toast("搜索错误，错误信息：$e")
        }
    }

    /**
     * Null entries are skipped. A site with zero results still gets a tab, titled with the site
     * name, holding an empty list.
     */
    private fun addTabItem(siteModel: SiteModel, keyword: String, datas: List<ResultModel?>) {
        try {
            val resultList = ArrayList<ResultModel>()
            for (data in datas) {
                if (null == data) {
                    continue
                }
                resultList.add(data)
            }
            mPagerAdapter.addFragment(siteModel.getName(), SearchResultListFragment.newInstance(siteModel, keyword, resultList))
            mPagerAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun statistics(siteModel: SiteModel) {
        mStatisticsList.add(siteModel)
        // A site is posted to the statistics popup only while the popup exists and is showing.
        // Otherwise it is only kept in mStatisticsList.
        if (mStatisticsPopupView != null) {
            if (mStatisticsPopupView?.isShow!!) {
                EventBus.getDefault().post(AddStatisticsEvent(siteModel))
            }
        }
    }

    private fun showResult() {
        requireActivity().runOnUiThread {
            // The first success hides the loading view. When finished callbacks equal
            // siteNumber(), for example 5 of 5 sites succeeded or failed, loading is hidden and
            // the empty view is shown when no site returned results.
            if (mSearchSucceedNum > 0) {
                searchLoading?.visibility = View.GONE
            }
            if (SearchManager.getInstance().siteNumber() == mSearchFinishNum) {
                searchLoading?.visibility = View.GONE
                if (mSearchResultNum == 0) searchEmpty?.visibility = View.VISIBLE
            }
        }
    }

    private fun showLoading() {
        requireActivity().runOnUiThread {
            // Also hides the empty view left over from an earlier search with no results.
            searchLoading?.visibility = View.VISIBLE
            searchEmpty?.visibility = View.GONE
        }
    }

    private fun cancelSearch(tag: Any?) {
        // Logs only when there is a tag, but SearchManager is called even with null.
        if (tag != null) {
            Timber.d("cancelSearch %s", tag)
        }
        SearchManager.getInstance().cancelSearch(tag)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartSearchEvent(event: StartSearchEvent) {
        event.keyword?.let { startSearch(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribed from onCreate to onDestroy, so a StartSearchEvent can reach the fragment even
        // when its view is not created.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The search tagged with the current keyword is cancelled after unregistering, so no new
        // event can start another search here.
        cancelSearch(mCurrentKeyword)
    }
}
