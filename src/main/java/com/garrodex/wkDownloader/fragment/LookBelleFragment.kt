/*
 * Shows a three-column grid of entries read from the bundled bellData.json asset and opens the
 * tapped entry in BeautifulVideoActivity. onViewCreated does the work in order: it paints the
 * status bar black, sets up the toolbar, attaches the adapter, fills it from the data.list array,
 * then attaches the item and menu listeners. onHiddenChanged repaints the status bar when the
 * fragment is shown again. The toolbar's download item opens VideoDownloadActivity.
 */
package com.garrodex.wkDownloader.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.activity.BeautifulVideoActivity
import com.garrodex.wkDownloader.activity.VideoDownloadActivity
import com.garrodex.wkDownloader.databinding.FragmentLookBelleBinding
import com.garrodex.wkDownloader.model.LookBelleModel
import com.garrodex.wkDownloader.utils.JsonUtil.Json

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class LookBelleFragment : BaseFragment() {
    private lateinit var binding: FragmentLookBelleBinding
    private lateinit var lookBelleAdapter: LookBelleAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLookBelleBinding.inflate(inflater, container, false)
        // Needed so that onCreateOptionsMenu is called and the download menu gets inflated into
        // this fragment's menu.
        setHasOptionsMenu(true) // 启用选项菜单
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置状态栏为黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().window.statusBarColor = Color.BLACK
        }

        titleBar(binding.toolbar)

        val gridLayoutManager = GridLayoutManager(requireContext(), 3)
        lookBelleAdapter = LookBelleAdapter()

        binding.recyclerView.layoutManager = gridLayoutManager
        binding.recyclerView.adapter = lookBelleAdapter

        // Lines are joined without separators, which does not change the JSON. An IOException from
        // opening or reading the asset is rethrown as an unchecked RuntimeException.
        try {
            val inputStream = requireContext().assets.open("bellData.json")
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val stringBuilder = StringBuilder()
            var line: String?
            bufferedReader.use {
                while (bufferedReader.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
            }
            val json = stringBuilder.toString()
            // An empty asset returns from onViewCreated here, before the item-click and toolbar
            // listeners below are attached.
            if (json.isEmpty()) return
            val data = Json.newJSONObject(json)
            val dataObj = Json.getObj(data, "data")
            val array = Json.getArray(dataObj, "list")
            val length = Json.getArrayLength(array)
            if (length > 0) {
                for (i in 0 until length) {
                    val obj = Json.getArrayObj(array, i)
                    val title = Json.getString(obj, "title")
                    val url = Json.getString(obj, "url")
                    val icon = Json.getString(obj, "image")
                    // Elements are appended one at a time in array order, so the grid order
                    // follows the order of the JSON list.
                    lookBelleAdapter.addData(LookBelleModel(icon, title, url))
                }
            }
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
        lookBelleAdapter.notifyDataSetChanged()
        // The position comes from the adapter, so the item is the model that was added at that
        // index.
        lookBelleAdapter.setOnItemClickListener { _, _, position ->
            val item = lookBelleAdapter.getItem(position)
            BeautifulVideoActivity.startActivity(requireContext(), item.url, item.name)
        }

        // 设置菜单项点击事件
        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.down -> {
                    startActivity(Intent(requireContext(), VideoDownloadActivity::class.java))
                }
            }
            // Returning false reports every click, including the download item, as not consumed.
            false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.toolbar_menu_download, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * onViewCreated does not run again when a hidden fragment is shown, so the black status bar is
     * restored here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().window.statusBarColor = Color.BLACK
        }
    }
}
