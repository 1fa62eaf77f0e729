package com.garrodex.wkDownloader.vip.userPopup

import android.content.Context
import com.garrodex.wkDownloader.R

/**
 * 离开购买页时的挽留提示：「立即开通」执行 onOpen，「残忍离开」执行 onClose。
 */
class TipsOpenVipPopup(context: Context, onOpen: () -> Unit, onClose: () -> Unit) : MessagePopup(
    context, R.string.vip_tips_open_vip_title, R.string.vip_tips_open_vip_content,
    R.string.vip_tips_open_vip_cancel, R.string.vip_tips_open_vip_ok, onClose, onOpen
)
