package com.garrodex.wkDownloader.helper

import android.app.Activity
import android.view.View
import com.garrodex.wkDownloader.dialog.browser.BrowserDialog

/**
 * Wires the floating button (alert_window_menu): a tap opens the in-app browser over the activity
 * the button is on: the float follows every screen, and the given activity is the one it was
 * shown from.
 */
class FloatListener(private val activity: Activity) {
    operator fun invoke(view: View) {
        val on = view.context as? Activity ?: activity
        view.setOnClickListener {
            if (!on.isFinishing) {
                BrowserDialog.showDialog(on)
            }
        }
    }
}
