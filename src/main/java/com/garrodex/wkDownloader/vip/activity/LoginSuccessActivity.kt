/*
 * Shows the login key passed in the intent extra "key" and offers to copy it. The back button and
 * the done button both just close the screen. A missing extra shows, and copies, an empty string.
 */
package com.garrodex.wkDownloader.vip.activity

import android.content.ClipboardManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.activity.BaseActivity

/**
 * 免注册账号创建成功：显示登录秘钥（extra "key"），提示用户复制保存。
 */
class LoginSuccessActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vip_activity_login_success)
        titleBar(findViewById(R.id.vip_top))
        findViewById<TextView>(R.id.vip_title).setText(R.string.vip_login_success_title)
        val key = intent.getStringExtra("key") ?: ""
        findViewById<TextView>(R.id.vip_key).text = key
        findViewById<View>(R.id.vip_back).setOnClickListener { finish() }
        findViewById<View>(R.id.vip_done).setOnClickListener { finish() }
        findViewById<View>(R.id.vip_copy).setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // The same string shown on screen goes onto the clipboard, replacing whatever was
            // there.
            clipboard.text = key
            Toast2("登录秘钥已复制到剪贴板")
        }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Returns false because this screen handles no menu items.
        return false
    }
}
