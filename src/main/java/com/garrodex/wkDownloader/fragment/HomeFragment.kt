/*
 * Builds the home screen of the downloader: onCreateView inflates the layout and initView wires
 * the buttons, the four-column function grid, the rounded banner and the agreement checkbox. The
 * main path starts at the download button, which requires the stored agreement flag and non-empty
 * input, then passes the text to parseLinks. parseLinks decodes thunder links and sends ed2k, ftp
 * and http(s) links to the engine chosen by BaseAppConfig.engine after a duplicate check. It
 * resolves magnet links to a torrent file, either from parse history or by fetching it. One lazily
 * built loading popup is shared by loading and hideLoading around that work.
 */
package com.garrodex.wkDownloader.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.flash.download.XLHelper
import com.google.android.material.checkbox.MaterialCheckBox
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import com.thl.filechooser.FileChooser
import com.garrodex.magertdownload.app.BaseApp
import com.garrodex.magertdownload.app.BaseAppConfig
import com.garrodex.magertdownload.callback.IAddMagnetTaskListener
import com.garrodex.magertdownload.dao.DownloadTaskDao
import com.garrodex.magertdownload.dao.MagnetParseHistoryDao
import com.garrodex.magertdownload.entity.DownloadTask
import com.garrodex.magertdownload.entity.MagnetParseHistory
import com.garrodex.magertdownload.service.DownloadTaskManager
import com.garrodex.magertdownload.service.FlashDownloadImpl
import com.garrodex.magertdownload.service.XlDownloadImpl
import com.garrodex.magertdownload.util.FileUtils
import com.garrodex.magertdownload.util.MagnetUtils
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.activity.BrowserActivity
import com.garrodex.wkDownloader.activity.ColorfulRainbowWallpaperActivity
import com.garrodex.wkDownloader.activity.MagnetParseHistoryActivity
import com.garrodex.wkDownloader.activity.MagnetParseListActivity
import com.garrodex.wkDownloader.adapter.FunctionAdapter
import com.garrodex.wkDownloader.app.App
import com.garrodex.wkDownloader.config.AppConfig
import com.garrodex.wkDownloader.dialog.HomeDrawerPopupView
import com.garrodex.wkDownloader.dialog.MagneticSearchDialog
import com.garrodex.wkDownloader.dialog.NewAppUseAgreementPopup
import com.garrodex.wkDownloader.dialog.PuTianXiePopup
import com.garrodex.wkDownloader.dialog.browser.BrowserDialog
import com.garrodex.wkDownloader.entity.FunctionEntity
import com.garrodex.wkDownloader.utils.SettingUtils
import com.garrodex.wkDownloader.utils.TextUtil
import com.garrodex.wkDownloader.utils.ThemeUtils
import com.garrodex.wkDownloader.utils.Utils
import com.garrodex.wkDownloader.vip.helper.UserHelper
import com.garrodex.wkDownloader.vip.push.SvipBuyTintPopup
import com.garrodex.wkDownloader.vip.push.VipPushDialogHelper
import com.garrodex.wkDownloader.widget.MMToast

/**
 * Home screen fragment whose view state is set up once per view creation in initView.
 */
class HomeFragment : BaseFragment() {
    /**
     * Drawer popup, rebuilt on each drawer-button tap; the field keeps only the latest one.
     */
    var mPopupView: HomeDrawerPopupView? = null
    /**
     * Inflated layout; initView dereferences it with !!, so it must be set before initView runs,
     * as onCreateView does.
     */
    var root: View? = null
    /**
     * Created on the first call to loading and reused afterwards; it stays null until then, which
     * hideLoading tolerates.
     */
    var loadingPopupView: LoadingPopupView? = null
    var nestedScrollView: NestedScrollView? = null
    val downloadTask: DownloadTask? = null
    /**
     * Assigned at the start of each parseLinks call and used there only for the duplicate-task
     * queries.
     */
    private var dataDao: DownloadTaskDao? = null
    /**
     * Shows the agreement state; the popup callbacks in showAppUseAgreement check and uncheck it.
     */
    var rbAppUseAgreement: MaterialCheckBox? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the container adds the returned view itself.
        root = inflater.inflate(R.layout.fragment_home, container, false)
        initView()
        return root
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // Deferred by 500 ms. The isAdded check matters because requireActivity would throw if the
        // fragment were detached during the wait. The no-argument Handler binds to the calling
        // thread's looper, here the main thread.
        Handler().postDelayed({
            if (isAdded && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireActivity().window.statusBarColor = ThemeUtils.getThemeColor(context)
            }
        }, 500)
        titleBar(root!!.findViewById(R.id.toolbar))
        nestedScrollView = root!!.findViewById(R.id.nestedScrollView1)
        val recyclerView = root?.findViewById<RecyclerView>(R.id.rv)
        // Four columns: the seven entries added below fill one row of four and a second row of
        // three.
        recyclerView?.layoutManager = GridLayoutManager(context, 4)
        val adapter = FunctionAdapter()
        recyclerView?.adapter = adapter
        root?.findViewById<ImageView>(R.id.bannerImageView)!!.run {

            // Rounded rectangle over the whole view, with the radius converted from dp by screen
            // density; for example, density 3.0 gives a 48 px radius.
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // 定义圆角矩形的位置和尺寸，以及圆角的半径
                    outline.setRoundRect(
                        0, 0, view.width, view.height,
                        16 * this@HomeFragment.resources.displayMetrics.density // 16dp的圆角半径
                    )
                }
            }
            // Without clipToOutline the outline only shapes shadows; this makes the loaded image
            // clip to the rounded corners.
            clipToOutline = true
            // Glide is bound to the fragment, so the request follows the fragment's lifecycle.
            Glide.with(this@HomeFragment)
                .load("https://img.alicdn.com/imgextra/i4/1842647184/O1CN013KQdkD22wKTzvEllF_!!1842647184.png")
                .into(this)
            setOnClickListener {
                startActivity(
                    Intent(
                        requireContext(),
                        ColorfulRainbowWallpaperActivity::class.java
                    )
                )

            }
        }
        adapter.addData(FunctionEntity("种子清洗", R.drawable.ic_home_fun_01))
        adapter.addData(FunctionEntity("磁力链转二维码", R.drawable.ic_home_fun_02))
        adapter.addData(FunctionEntity("二维码转磁力", R.drawable.ic_home_fun_03))
        adapter.addData(FunctionEntity("本地种子扫描", R.drawable.ic_home_fun_04))
        adapter.addData(FunctionEntity("迅雷链接转换", R.drawable.ic_home_fun_05))
        adapter.addData(FunctionEntity("边下边播", R.drawable.ic_home_fun_06))
        adapter.addData(FunctionEntity("HTTP下载", R.drawable.ic_home_fun_07))
        adapter.notifyDataSetChanged()
        // Dispatch is by title string, so each branch label must match a title added above
        // exactly, and a title with no branch does nothing. Four entries open a browser page, one
        // opens the file chooser, and two open the search dialog with their title as its argument.
        adapter.setOnItemClickListener { _, _, position ->
            val magneticSearchDialog = MagneticSearchDialog(requireActivity())
            when (adapter.data[position].title) {
                "迅雷链接转换" -> {
                    BrowserActivity.openUrl(context, "https://www.luochenzhimu.com/url/")
                }
                "本地种子扫描" -> {
                    selectTorrentFile()
                }
                "种子清洗" -> {
                    BrowserActivity.openUrl(context, "https://www.btxi.cc/")
                }
                "磁力链转二维码" -> {
                    BrowserActivity.openUrl(context, "https://cli.im/text")
                }
                "二维码转磁力" -> {
                    BrowserActivity.openUrl(context, "https://cli.im/deqr")
                }
                "边下边播" -> {
                    magneticSearchDialog.showDialog("边下边播")
                }
                "HTTP下载" -> {
                    magneticSearchDialog.showDialog("HTTP下载")
                }
            }
        }
        // Shared by the download, clear and paste handlers below and read at click time, so each
        // tap sees the current text.
        val linkInput = root?.findViewById<EditText>(R.id.edit1)
        val ivMore = root!!.findViewById<View>(R.id.ivMore)
        val ivDrawer = root!!.findViewById<View>(R.id.ivDrawer)
        ivDrawer.setOnClickListener {
            mPopupView = HomeDrawerPopupView(requireActivity())
            mPopupView!!.showDialog()
        }
        ivMore.setOnClickListener {
            MagnetParseHistoryActivity.start(requireContext())
        }
        root!!.findViewById<View>(R.id.qqGroup).setOnClickListener {
            Utils.openQQqun(
                context,
                AppConfig.QQqunKey
            )
        }
        root!!.findViewById<View>(R.id.magneticDownload).setOnClickListener {
            val magneticSearchDialog = MagneticSearchDialog(requireActivity())
            magneticSearchDialog.showDialog("磁力链下载")
        }
        root!!.findViewById<View>(R.id.xunleiDownload).setOnClickListener {
            val magneticSearchDialog = MagneticSearchDialog(requireActivity())
            magneticSearchDialog.showDialog("thuner下载")
        }
        root!!.findViewById<View>(R.id.seedDownload).setOnClickListener {
            val magneticSearchDialog = MagneticSearchDialog(requireActivity())
            magneticSearchDialog.showDialog("种子下载")
        }
        root!!.findViewById<View>(R.id.downloadNow).setOnClickListener {
            // The gate reads the stored flag, not the checkbox, and shows the agreement popup
            // instead of parsing when the flag is false.
            if (!NewAppUseAgreementPopup.isAgree()) {
                Toast2("请先同意协议")
                showAppUseAgreement()
                return@setOnClickListener
            }
            // Empty input stops here with a toast; hideLoading does nothing if no loading popup
            // has been created yet.
            if (TextUtils.isEmpty(linkInput?.text.toString())) {
                Toast.makeText(context, "请输入链接", Toast.LENGTH_SHORT).show()
                hideLoading()
            } else {
                parseLinks(linkInput?.text.toString())
            }
        }
        root!!.findViewById<View>(R.id.clear).setOnClickListener { linkInput?.setText("") }
        // Replaces the input with the clipboard text rather than appending to it.
        root!!.findViewById<View>(R.id.affix).setOnClickListener {
            linkInput?.setText(
                Utils.getClipboardText(context)
            )
        }
        root!!.findViewById<View>(R.id.search).setOnClickListener { BrowserDialog.showDialog(context) }
        root!!.findViewById<View>(R.id.ad).setOnClickListener {
            context?.let { PuTianXiePopup(it).showDialog() }
        }
        val downloads1 = root!!.findViewById<TextView>(R.id.downloads1)
        val downloads2 = root!!.findViewById<TextView>(R.id.downloads2)
        val downloads3 = root!!.findViewById<TextView>(R.id.downloads3)
        // Each label shows a slice of the current time in milliseconds, read separately for each
        // label. For a 13-digit value such as 1234567890123, substring(0, 6) gives 123456, (3, 9)
        // gives 456789 and (2, 7) gives 34567. The numbers change each time the view is created.
        val millis1 = System.currentTimeMillis().toString()
        val count1 = millis1.substring(0, 6)
        downloads1.text = "今日下载:$count1/次"
        val millis2 = System.currentTimeMillis().toString()
        val count2 = millis2.substring(3, 9)
        downloads2.text = "今日下载:$count2/次"
        val millis3 = System.currentTimeMillis().toString()
        val count3 = millis3.substring(2, 7)
        downloads3.text = "今日下载:$count3/次"
        rbAppUseAgreement = root!!.findViewById(R.id.rbAppUseAgreement)
        // The click has already toggled the box. Checking it opens the agreement popup and resets
        // the box to unchecked until the popup's first callback checks it. Unchecking writes false
        // to "app_use_is_agree" directly.
        rbAppUseAgreement!!.setOnClickListener {
            if (rbAppUseAgreement!!.isChecked) {
                showAppUseAgreement()
                rbAppUseAgreement!!.isChecked = false
            } else {
                SettingUtils.putBooleanSetting("app_use_is_agree", false)
            }
        }
        // Setting isChecked in code does not fire the click listener, so this only syncs the
        // display with the stored flag.
        rbAppUseAgreement!!.isChecked = NewAppUseAgreementPopup.isAgree()
        root!!.findViewById<LinearLayout>(R.id.linearLayout4).setOnClickListener {
            showAppUseAgreement()
        }

        // Scheduled last; its work runs one second after the view has been returned.
        initNewYearsActivity()
    }

    /**
     * The first callback checks the box and the second unchecks it; which popup action triggers
     * each is decided inside NewAppUseAgreementPopup.
     */
    private fun showAppUseAgreement() {
        NewAppUseAgreementPopup(requireContext(), {
            rbAppUseAgreement?.isChecked = true
        }, {
            rbAppUseAgreement?.isChecked = false
        }).showPopup()
    }

    @SuppressLint("CheckResult")
    private fun parseLinks(link: String) {
        // Shadowed as a var so a thunder link can be replaced by its decoded form before the
        // prefix checks.
        var link = link
        dataDao = BaseApp.getDaoSession().downloadTaskDao
        // Each way out hides it: the direct-link branch as soon as it is entered, the magnet
        // branch in its cached-file path or its listener callbacks, and anything else in the final
        // else.
        loading("解析中...")
        // Decoded first, so a thunder link that wraps an ed2k, ftp or http address continues down
        // the matching branch below.
        if (link.startsWith("thunder://")) {
            link = XLHelper.thunderDecode(link)
        }
        // Direct links: the engine index picks the downloader. With an engine value other than 0
        // or 1 neither branch returns, so the link falls through to the magnet test and ends in
        // the invalid-link toast.
        if (link.startsWith("ed2k://") || link.startsWith("ftp://") || link.startsWith("http://") || link.startsWith(
                "https://"
            )
        ) {
            hideLoading()
            if (BaseAppConfig.engine == 0) {
                var fileName = XLHelper.getFileName(link)
                val filePath = AppConfig.THUNDER_DOWNLOAD_SAVE_PATH
                // A duplicate must match both the stored URL and the file name derived from the
                // link; the same URL stored under another name counts as new.
                val sameTaskCount = dataDao!!.queryBuilder() //筛选条件
                    .where(
                        DownloadTaskDao.Properties.PikPakUrl.eq(link),
                        DownloadTaskDao.Properties.FileName.eq(fileName)
                    ) //带多个筛选条件
                    .list().size
                if (sameTaskCount == 0) {
                    val taskId = DownloadTaskManager.addXlOtherTask(link, filePath, fileName)
                    // -1 is the value treated here as the engine rejecting the task.
                    if (taskId != -1L) {
                        // The engine's reported name replaces the name derived from the link
                        // whenever it is non-null.
                        val engineFileName = XlDownloadImpl.getFileName(taskId)
                        if (engineFileName != null) {
                            fileName = engineFileName
                        }
                        // The size is looked up with the task id narrowed to Int and is formatted
                        // by TextUtil.convertSize when saved to history.
                        val size = XlDownloadImpl.getFileSize(taskId.toInt())
                        addEd2kParseHistory(link, fileName, size)
                        Toast2("添加任务成功")
                    } else {
                        Toast2("添加任务失败")
                        hideLoading()
                    }
                } else {
                    Toast2("任务已存在")
                    hideLoading()
                }
                return
            } else if (BaseAppConfig.engine == 1) {
                val fileName = XLHelper.getFileName(link)
                val filePath = AppConfig.THUNDER_DOWNLOAD_SAVE_PATH
                val sameTaskCount = dataDao!!.queryBuilder() //筛选条件
                    .where(
                        DownloadTaskDao.Properties.PikPakUrl.eq(link),
                        DownloadTaskDao.Properties.FileName.eq(fileName)
                    ) //带多个筛选条件
                    .list().size
                if (sameTaskCount == 0) {
                    // Here the history name is asked from the engine by link, and the size by the
                    // returned task id.
                    val taskId = DownloadTaskManager.addFlashTask(link, filePath)
                    val engineFileName = FlashDownloadImpl.getFileName(link)
                    val size = FlashDownloadImpl.getFileSize(taskId.toInt())
                    addEd2kParseHistory(link, engineFileName, size)
                    Toast2("添加任务成功")
                } else {
                    Toast2("任务已存在")
                }
                return
            }
        }
        // Magnet history is looked up by the value MagnetUtils.getRealMagnetHash returns, not by
        // the full link.
        if (link.startsWith("magnet:?")) {
            val dao = App.getDaoSession().magnetParseHistoryDao
            val magnetHash = MagnetUtils.getRealMagnetHash(link)
            val magnetParseHistoryList = dao.queryBuilder()
                .where(MagnetParseHistoryDao.Properties.Url.eq(magnetHash)).list()
            if (magnetParseHistoryList.size > 0) {
                // Only the first match is checked; if its torrent file no longer exists, the
                // torrent is fetched again below.
                val torrentFilePath = magnetParseHistoryList[0].torrentFilePath
                if (FileUtils.isExists(torrentFilePath)) {
                    hideLoading()
                    MagnetParseListActivity.openTorrentFile(context, torrentFilePath)
                    return
                }
            }
            // Asynchronous: the loading popup stays up until one of the listener callbacks hides
            // it. The torrent is saved as the hash plus ".torrent", so a repeat fetch targets the
            // same file name.
            XlDownloadImpl.addMagnetTask(
                link,
                AppConfig.TORRENT_SAVE_PATH,
                MagnetUtils.getRealMagnetHash(link) + ".torrent",
                object : IAddMagnetTaskListener {
                    override fun succeed(taskId: Long, savePath: String) {
                        hideLoading()
                        MagnetParseListActivity.openTorrentFile(context, savePath)
                    }

                    override fun failed(taskId: Long, errorType: Int) {
                        hideLoading()
                        Toast2("解析失败")
                        // A second toast shows the numeric error type passed to the callback.
                        Toast.makeText(context, errorType.toString(), Toast.LENGTH_SHORT)
                            .show()
                    }
                })
        } else {
            hideLoading()
            Toast2("请输入正确链接")
        }
    }

    /**
     * Records a direct link in parse history, keyed by the full URL. An existing entry only gets
     * its time refreshed, and its name and size stay as first recorded.
     */
    private fun addEd2kParseHistory(url: String, fileName: String, size: Long) {
        val dao = App.getDaoSession().magnetParseHistoryDao
        val magnetParseHistoryList = dao.queryBuilder()
            .where(MagnetParseHistoryDao.Properties.Url.eq(url)).list()
        if (magnetParseHistoryList.size > 0) {
            magnetParseHistoryList[0].setTime(System.currentTimeMillis())
            dao.save(magnetParseHistoryList[0])
        } else {
            // An empty file name falls back to the URL, so the entry always has a name to show.
            val name = if (TextUtils.isEmpty(fileName)) url else fileName
            val magnetParseHistory = MagnetParseHistory()
            magnetParseHistory.fileName = name
            magnetParseHistory.time = System.currentTimeMillis()
            magnetParseHistory.torrentFilePath = ""
            magnetParseHistory.fileSize = TextUtil.convertSize(context, size)
            magnetParseHistory.url = url
            dao.save(magnetParseHistory)
        }
    }

    /**
     * Does nothing if no loading popup has been created.
     */
    fun hideLoading() {
        if (loadingPopupView != null) {
            loadingPopupView!!.dismiss()
        }
    }

    /**
     * Builds the popup on first use, then reuses the same instance and changes only its title.
     */
    fun loading(title: CharSequence?) {
        if (loadingPopupView == null) {
            loadingPopupView =
                XPopup.Builder(context).asLoading()
        }
        loadingPopupView!!.setTitle(title)
        loadingPopupView!!.show()
    }

    /**
     * Every message uses the success style, including the failure messages sent from parseLinks.
     */
    override fun Toast2(msg: String) {
        MMToast.Builder(context).setMessage(msg).setSuccess(true).create2().show()
    }

    /**
     * The context is cast to Activity, so this must be called while the fragment is attached to an
     * activity.
     */
    private fun selectTorrentFile() {
        // 文件选择回调
        val chooser = FileChooser(
            context as Activity,
            FileChooser.FileSelectCallback { file ->
                val suffix =
                    com.garrodex.wkDownloader.utils.FileUtils.getFileSuffix(file)
                // A file whose suffix is not exactly "torrent" is rejected with a toast. Otherwise
                // it goes to the same torrent list screen the magnet path opens.
                if (suffix != "torrent") {
                    Toast.makeText(
                        context,
                        "请选择种子文件",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    MagnetParseListActivity.openTorrentFile(
                        requireActivity(),
                        file
                    )
                }
            }
        )

        // 默认图标
        chooser.setBackIconRes(R.drawable.back_white)

        // 标题
        chooser.setTitle("选择种子")

        // 完成按钮文字
        chooser.setDoneText("确定")

        // 主题色
        chooser.setThemeColor(R.color.colorAccent)

        // 选择文件夹或文件
        chooser.setChooseType("type_file") // type_file type_folder

        chooser.showFile(true)
        // 开启选择器
        chooser.open()
    }

    /**
     * Hiding and showing does not recreate the view, so the status bar color set in initView is
     * applied again each time the fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().window
                .statusBarColor = ThemeUtils.getThemeColor(context)
        }
    }

    /**
     * Works only for VIP users and only until the popup has been shown once: "isShowSvipBuyTint"
     * defaults to true and is cleared right after the popup is shown.
     */
    private fun showSvipBuyTint() {
        if (!UserHelper.isVip()) {
            return
        }
        Handler(Looper.getMainLooper()).postDelayed(
            {
                if (isAdded) {
                    if (SettingUtils.getBooleanSetting("isShowSvipBuyTint", true)) {
                        SvipBuyTintPopup(requireActivity()).showPopup()
                        SettingUtils.putBooleanSetting("isShowSvipBuyTint", false)
                    }
                }
            }, 1000)
    }

    /**
     * Defers the helper setup by one second; isAdded prevents requireActivity from throwing if the
     * fragment was detached during the wait.
     */
    private fun initNewYearsActivity() {
        Handler(Looper.getMainLooper()).postDelayed(
            {
                if (isAdded) {
                    VipPushDialogHelper.init(requireActivity())
                }
            }, 1000)
    }

}
