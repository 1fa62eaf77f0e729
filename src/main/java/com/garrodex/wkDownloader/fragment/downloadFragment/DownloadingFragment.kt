/*
 * Shows the download tasks that are not yet finished in a touch-aware list, and lets the user
 * start, pause or delete several tasks at once. onCreateView inflates the layout and calls
 * initView, which builds the adapter, fills it once from the database, adds the bulk-action
 * buttons and registers a listener with DownloadTaskManager. From then on, manager callbacks keep
 * the list current. onDestroyView unregisters the listener, so the manager stops calling into this
 * fragment's views.
 */
package com.garrodex.wkDownloader.fragment.downloadFragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.lxj.xpopup.XPopup
import com.garrodex.magertdownload.app.BaseApp
import com.garrodex.magertdownload.dao.DownloadTaskDao
import com.garrodex.magertdownload.entity.DownloadTask
import com.garrodex.magertdownload.service.DownloadStateUpDateListener
import com.garrodex.magertdownload.service.DownloadTaskManager
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.adapter.DownloadAdapter
import com.garrodex.wkDownloader.fragment.BaseFragment
import com.garrodex.wkDownloader.fragment.callback.OnSelectIsShowListener
import com.garrodex.wkDownloader.widget.TouchRecyclerView

class DownloadingFragment : BaseFragment() {

    private var param1: String? = null
    private var param2: String? = null
    private var recyclerView: TouchRecyclerView? =null
    private var llNoData: LinearLayout? =null
    private var adapter: DownloadAdapter? =null
    /**
     * Created and registered in initView, then unregistered and cleared in onDestroyView, so at
     * most one registration exists per view lifetime.
     */
    private var stateListener: DownloadStateUpDateListener? = null
    private var root: View? =null

    companion object {
        private const val TAG = "DownloadingFragment"

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            DownloadingFragment().apply {
                // These keys must match the ones read back in onCreate.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Kept in a field because initView looks up its views through root, and the fragment's
        // view property is not set until onCreateView returns.
        root = inflater.inflate(R.layout.fragment_downloading, container, false)
        initView()
        return root
    }

    fun upDateList(){
        view?.requestLayout()
        // The refresh is posted to the main looper, so it runs on the UI thread even when
        // upDateList is called from another thread.
        Handler(Looper.getMainLooper()).postDelayed({adapter?.notifyDataSetChanged() },500)

    }

    fun loadDataBase(){
        // Newest tasks come first. The result is null when there is no DAO session, and then the
        // adapter is just cleared.
        val list = BaseApp.getDaoSession()?.downloadTaskDao?.queryBuilder()?.orderDesc(DownloadTaskDao.Properties.Time)?.list()
        // Clearing first lets repeated calls reload the list without adding the same tasks twice.
        adapter?.clear()
        if (list != null) {
            for (task in list) {
                // status 2 = finished tasks, shown elsewhere
                if (task!!.status != 2) {
                    adapter?.add(task)
                }
            }

        }
        // If adapter is null, null == 0 is false, so the empty-state view is hidden.
        if (adapter?.count == 0){
            llNoData?.visibility = View.VISIBLE
        }else{
            llNoData?.visibility = View.GONE
        }


    }

    fun isSelecting():Boolean{
        // Returns false before initView has created the adapter.
        return if(adapter==null) false else adapter!!.isSelecting
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back press, so the first press only leaves selection
            // mode.
            if (adapter != null && adapter!!.isSelecting) { //如果正在选择
                if (adapter != null) {
                    adapter!!.cancelSelectAction() //取消选择
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    fun addOnSelectListener(onSelectIsShowListener: OnSelectIsShowListener) {
        // This registers on the DownloadAdapter class rather than on this fragment's adapter
        // instance, so it works before the adapter exists.
        DownloadAdapter.addOnSelectListener(onSelectIsShowListener)
    }

    //添加选择后操作
    private fun addSelectAction() {
        // Each action turns the selected positions into tasks by indexing adapter.list. An empty
        // selection does nothing and keeps selection mode on.
        adapter?.addSelectActionItem(R.drawable.ic_start_download2,"开始") { _, positions ->
            if (positions.isEmpty()) {
                return@addSelectActionItem
            }
            val list = ArrayList<DownloadTask>()
            for (position in positions) {
                list.add(adapter?.list!![position])
            }
            DownloadTaskManager.startTasks(list)
            adapter?.cancelSelectAction()
        }
        adapter?.addSelectActionItem(R.drawable.ic_pause_download2,"暂停") { _, positions ->
            if (positions.isEmpty()) {
                return@addSelectActionItem
            }
            val list = ArrayList<DownloadTask>()
            for (position in positions) {
                list.add(adapter?.list!![position])
            }
            DownloadTaskManager.pauseTasks(list)
            adapter?.cancelSelectAction()
        }
        adapter?.addSelectActionItem(R.drawable.ic_delete_task,"删除") { _, positions ->
            if (positions.isEmpty()) {
                return@addSelectActionItem
            }
            val list = ArrayList<DownloadTask>()
            for (position in positions) {
                list.add(adapter?.list!![position])
            }
            // Unlike start and pause, this does not cancel selection here. deleteTask does that
            // only after an option is picked, so dismissing the dialog keeps the selection.
            deleteTask(list)
        }

    }






    private fun initView() {
        recyclerView = root?.findViewById(R.id.recyclerView)
        llNoData = root?.findViewById(R.id.llNoData)

        val manager =
            LinearLayoutManager(requireActivity())
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = manager
        adapter = DownloadAdapter(requireActivity())
        recyclerView?.adapter = adapter
        recyclerView?.setHasFixedSize(true)
        // Gives the adapter the list view that onUpDate later checks for isTouching.
        adapter?.setTouchRecyclerView(recyclerView)
        loadDataBase()
        addSelectAction()
        stateListener = object :DownloadStateUpDateListener{
            override fun onRemoveTask(task: DownloadTask) {
                adapter?.remove(task)
            }

            override fun onAddTask(task: DownloadTask) {
                // Inserted at index 0 to match the newest-first order of loadDataBase.
                adapter?.add(0,task)
                Log.d(TAG," onAddTask")
            }

            override fun onDownloadFinish(task: DownloadTask) {
                // Finished tasks leave this list, matching the status 2 filter in loadDataBase. If
                // the fragment is detached, activity is null and nothing happens.
                activity?.runOnUiThread {
                    adapter?.remove(task)
                }

            }
            override fun onUpDate(list: MutableList<DownloadTask>) {
                activity?.runOnUiThread {

                    // Updates are skipped while the user is touching the list or selecting, so
                    // rows don't move under the finger or lose their selected positions. A later
                    // onUpDate brings the list up to date.
                    if (recyclerView==null || !recyclerView!!.isTouching){ //不在触摸时更新
                        if (adapter==null || !adapter!!.isSelecting){ //如果不是正在选择时更新
                            adapter?.addAll(list)
                            if (adapter?.count == 0){
                                llNoData?.visibility=View.VISIBLE
                            }else{
                                llNoData?.visibility=View.GONE
                            }
                        }
                    }

                }
            }
        }
        DownloadTaskManager.addDownloadListener(stateListener)

    }

    override fun onDestroyView() {
        // Without this, the manager would keep calling back into a fragment whose views are gone.
        stateListener?.let { DownloadTaskManager.removeDownloadListener(it) }
        stateListener = null
        super.onDestroyView()
    }



    private fun deleteTask(downTasks: ArrayList<DownloadTask>) {
        // Option 0 deletes only the records, and option 1 also deletes the files, set by the
        // boolean passed to deleteTasks.
        XPopup.Builder(context)
            .hasShadowBg(true)
            .asBottomList(
                "请选择操作", arrayOf<String>(
                    "删除下载记录",
                    "删除下载记录及文件"
                )
            ) { position, text ->
                when (position) {
                    0 -> DownloadTaskManager.deleteTasks(downTasks, false)
                    1 -> DownloadTaskManager.deleteTasks(downTasks, true)

                }
                // Runs after either choice: it redraws the list, leaves selection mode and shows
                // the toast.
                adapter?.notifyDataSetChanged()
                adapter?.cancelSelectAction()
                Toast2("删除成功")
            }
            .show()
    }
}
