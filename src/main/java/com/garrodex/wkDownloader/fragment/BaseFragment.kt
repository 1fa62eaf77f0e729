package com.garrodex.wkDownloader.fragment

import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.utils.DarkThemeUtil
import com.garrodex.wkDownloader.utils.ToastUtil
import com.gyf.immersionbar.ImmersionBar

/**
 * Base of the app's fragments: the immersive status bar over a title view, the toasts of
 * BaseActivity, and the key events the host activity hands down.
 */
open class BaseFragment : Fragment() {

    /**
     * 沉浸式状态栏: the view (a toolbar) is pushed below the status bar.
     */
    protected fun titleBar(view: View?) {
        // 非深色模式下使用深色状态栏字体
        val darkFont = !DarkThemeUtil.systemIsInDarkMode(requireContext())
        ImmersionBar.with(this)
            .statusBarDarkFont(darkFont)
            .titleBar(view)
            .navigationBarColor(R.color.main_bg_color)
            .init()
    }

    fun Toast(msg: String) {
        ToastUtil.Toast(requireContext(), msg)
    }

    open fun Toast2(msg: String) {
        ToastUtil.Toast2(requireContext(), msg)
    }

    /**
     * Called by the host activity for a key press; true when the fragment consumed it.
     */
    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
