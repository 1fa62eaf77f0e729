package com.garrodex.wkDownloader.helper

import android.app.Activity
import android.view.View
import com.garrodex.wkDownloader.dialog.browser.BrowserDialog

/**
 * Wires the floating button (alert_window_menu): a tap opens the in-app browser over this activity.
 */
class FloatListener(private val activity: Activity) {
    operator fun invoke(view: View) {
        view.setOnClickListener {
            if (!activity.isFinishing) {
                BrowserDialog.showDialog(activity)
            }
        }
    }
}
