/*
 * Shows one gift card built from its intent extras: an optional icon URL, a name used both as the
 * title and in the body, the card code, and an optional download link. The card code can be copied
 * to the clipboard. The download button opens the link with whichever app handles ACTION_VIEW, and
 * it is hidden when no link was passed.
 */
package com.garrodex.wkDownloader.vip.activity

import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.activity.BaseActivity

/**
 * 会员赠送卡：显示应用图标、名称与卡密（extras icon / name / card / download），可复制卡密、下载应用。
 */
class VipMoreActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vip_activity_vip_more)
        titleBar(findViewById(R.id.vip_top))
        val icon = intent.getStringExtra("icon")
        // A missing name or card becomes an empty string, so the labels and the clipboard never
        // receive null. The icon and the download link stay nullable and are checked before use.
        val name = intent.getStringExtra("name") ?: ""
        val card = intent.getStringExtra("card") ?: ""
        val download = intent.getStringExtra("download")

        findViewById<TextView>(R.id.vip_title).text = name
        findViewById<TextView>(R.id.vip_more_name).text = name
        findViewById<TextView>(R.id.vip_more_card).text = getString(R.string.vip_more_card_label) + "：" + card
        // Without an icon URL, the image view keeps whatever its layout gives it.
        if (!TextUtils.isEmpty(icon)) {
            Glide.with(this).load(icon).into(findViewById<ImageView>(R.id.vip_more_icon))
        }
        findViewById<View>(R.id.vip_back).setOnClickListener { finish() }
        findViewById<View>(R.id.vip_more_copy).setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.text = card
            Toast2("卡密已复制到剪贴板")
        }
        val downloadView = findViewById<View>(R.id.vip_more_download)
        downloadView.visibility = if (TextUtils.isEmpty(download)) View.GONE else View.VISIBLE
        downloadView.setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(download)))
            } catch (e: Exception) {
                Toast2("无法打开下载地址")
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        return false
    }
}
