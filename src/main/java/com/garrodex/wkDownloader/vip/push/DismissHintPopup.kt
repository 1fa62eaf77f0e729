package com.garrodex.wkDownloader.vip.push

import android.content.Context
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.vip.userPopup.MessagePopup

/**
 * 关闭推送弹窗前的询问：「直接关闭」执行 close，「7天内不再提示」执行 notShow7Days。
 */
class DismissHintPopup(context: Context, close: () -> Unit, notShow7Days: () -> Unit) : MessagePopup(
    context, R.string.vip_dismiss_hint_title, R.string.vip_dismiss_hint_content,
    R.string.vip_dismiss_close, R.string.vip_dismiss_7day, close, notShow7Days
)
