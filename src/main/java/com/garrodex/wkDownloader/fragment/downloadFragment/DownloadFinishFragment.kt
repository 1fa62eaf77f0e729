/*
 * Shows finished download tasks in a vertical list and lets the user delete selected ones.
 * onCreateView inflates the layout and then calls initView, which builds the DownloadAdapter, adds
 * the delete action, fills the list from the database, and registers a listener with
 * DownloadTaskManager. That listener keeps the list in step as tasks finish or are removed,
 * posting each change to the UI thread. onDestroyView unregisters the listener, so each view
 * lifetime registers exactly one.
 */
package com.garrodex.wkDownloader.fragment.downloadFragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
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

/**
 * Bundle keys written by newInstance and read back in onCreate into param1 and param2.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class DownloadFinishFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * 已完成列表
     */
    private var adapter: DownloadAdapter? = null

    /**
     * 没有已完成任务
     */
    private var llNoData: LinearLayout? = null

    /**
     * Inflated view; it stays null until onCreateView runs, and initView finds its child views
     * through it.
     */
    private var root: View? = null

    /**
     * 任务更新监听
     */
    private var stateListener: DownloadStateUpDateListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_download_finish, container, false)
        // Must come after root is assigned, because initView looks up llNoData and the
        // RecyclerView on root.
        initView()
        return root
    }

    /**
     * 加载数据库中的数据
     */
    fun loadDataBase() {
        // A null session makes the method show a toast and return, leaving the list and the empty
        // view as they were.
        val daoSession = BaseApp.getDaoSession()
        if (daoSession == null) {
            Toast("请赋予存储权限,否则数据库无法初始化")
            return
        }
        val downloadTaskDao = daoSession.downloadTaskDao
        // 状态 2 为已完成
        val downloadTasks = downloadTaskDao?.queryBuilder()
            ?.where(DownloadTaskDao.Properties.Status.eq(2))
            ?.orderDesc(DownloadTaskDao.Properties.Time)
            ?.list()
        // Clearing first lets a repeat call replace the rows instead of appending duplicates. A
        // null query result leaves the list empty, so count 0 shows the no-data view.
        adapter?.clear()
        downloadTasks?.let { adapter?.addAll(it) }
        if (adapter?.count == 0){
            llNoData?.visibility = View.VISIBLE
        }else{
            llNoData?.visibility = View.GONE
        }
    }

    /**
     * 更新列表
     */
    fun upDateList(){
        view?.requestLayout()
        // The refresh is posted to the main looper 500 ms later, so it runs on the UI thread even
        // if this method is called from another thread.
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            adapter?.notifyDataSetChanged()
        }, 500)
    }

    fun addOnSelectListener(onSelectIsShowListener: OnSelectIsShowListener){
        // The listener goes through DownloadAdapter's class-level method, not through this
        // fragment's adapter instance.
        DownloadAdapter.addOnSelectListener(onSelectIsShowListener)
    }

    /**
     * 增加多选操作
     */
    private fun addSelectAction() {
        // The positions are indexes into adapter.list. An empty selection returns without opening
        // the dialog. cancelSelectAction runs once deleteTask returns, which is before the user
        // picks an option.
        adapter?.addSelectActionItem(
            R.drawable.ic_delete_task, "删除"
        ) { _, positions ->
            if (positions.isEmpty()) {
                return@addSelectActionItem
            }
            val tasks: ArrayList<DownloadTask> = ArrayList()
            for (index in positions) {
                // The !! throws if the adapter's list is null.
                tasks.add(adapter?.list!!.get(index))
            }
            deleteTask(tasks)
            adapter?.cancelSelectAction()
        }
    }

    /**
     * 是否在调用多选
     */
    fun isSelecting():Boolean{
        // Before the adapter exists this reports false.
        return adapter?.isSelecting()?:false
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed only to leave selection mode. Otherwise the key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && (adapter?.isSelecting() == true)) {
            adapter?.cancelSelectAction()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initView() {
        llNoData = root?.findViewById(R.id.llNoData)
        val rv: TouchRecyclerView? = root?.findViewById(R.id.recyclerView)
        // requireActivity throws if the fragment is not attached. This is safe here because the
        // call comes from onCreateView.
        val linearLayoutManager = LinearLayoutManager(requireActivity())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv?.layoutManager = linearLayoutManager
        adapter = DownloadAdapter(requireActivity())
        rv?.adapter = adapter
        rv?.setHasFixedSize(true)
        addSelectAction()
        // 加载数据库中的数据
        loadDataBase()
        // Each callback returns early when there is no activity or it is finishing, then posts its
        // change to the UI thread. onAddTask does nothing, since this list holds only finished
        // tasks.
        stateListener = object : DownloadStateUpDateListener{
            override fun onAddTask(downTask: DownloadTask) {

            }

            override fun onRemoveTask(downTask: DownloadTask) {
                val activity = activity?:return
                if (!activity.isFinishing){
                    activity.runOnUiThread(Runnable {
                        adapter?.remove(downTask)
                    })
                }
            }

            override fun onDownloadFinish(downTask: DownloadTask) {
                val activity = activity?:return
                if (!activity.isFinishing){
                    activity.runOnUiThread(Runnable {
                        // A task is inserted at index 0, which matches the newest-first order used
                        // by loadDataBase.
                        adapter?.add(0,downTask)
                    })
                }
            }

            // Only the empty-view visibility is updated here. The downTasks argument is ignored.
            override fun onUpDate(downTasks: MutableList<DownloadTask>?) {
                val activity = activity?:return
                if (!activity.isFinishing){
                    activity.runOnUiThread(Runnable {
                        if (adapter?.count == 0){
                            llNoData?.visibility = View.VISIBLE
                        }else{
                            llNoData?.visibility = View.GONE
                        }
                    })
                }
            }

        }
        // Registered after the object is assigned. onDestroyView removes it so the manager stops
        // calling into a destroyed view.
        DownloadTaskManager.addDownloadListener(stateListener!!)
    }

    override fun onDestroyView() {
        stateListener?.let { DownloadTaskManager.removeDownloadListener(it) }
        stateListener = null
        super.onDestroyView()
    }


    /**
     * 删除选中的任务
     *
     * @param downTasks
     */
    private fun deleteTask(downTasks: ArrayList<DownloadTask>) {
        // Option 0 deletes only the records and option 1 also deletes the files, through the
        // boolean passed to deleteTasks. Either choice then refreshes the list, clears the
        // selection and shows a toast. Closing the dialog without choosing does none of this.
        XPopup.Builder(context).hasShadowBg(true)
            .asBottomList(
                "请选择操作", arrayOf("删除下载记录", "删除下载记录及文件")
            ) { position: Int, text: String? ->
                when (position) {
                    0 -> {
                        DownloadTaskManager.deleteTasks(downTasks, false)
                    }
                    1 -> {
                        DownloadTaskManager.deleteTasks(downTasks, true)
                    }
                }
                adapter?.notifyDataSetChanged()
                adapter?.cancelSelectAction()
                Toast2("删除成功")
            }.show()
    }

    companion object {
        const val TAG = "DownloadFinishFragment"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment DownloadFinishFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): DownloadFinishFragment {
            // Storing the values in arguments means they are passed back to onCreate when the
            // fragment is recreated.
            val fragment = DownloadFinishFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
