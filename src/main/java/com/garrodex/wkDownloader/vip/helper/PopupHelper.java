/*
 * Static helpers that build XPopup dialogs. showPayResult's dialog cannot be dismissed by tapping
 * outside it. Only its confirm button runs onQuery, which is skipped when null; cancel just closes
 * the dialog. getKeFuPopup returns a new popup on each call, which the caller still has to show().
 */
package com.garrodex.wkDownloader.vip.helper;

import android.content.Context;

import com.garrodex.wkDownloader.vip.userPopup.KeFuPopup;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

/**
 * 会员相关的通用弹窗。
 */
public class PopupHelper {

    /**
     * 支付后询问结果：点「我已支付」时执行 onQuery 去查询订单。
     */
    public static void showPayResult(Context context, Runnable onQuery) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .asConfirm("支付结果", "完成支付后请点击「我已支付」查询支付结果。",
                        "取消", "我已支付",
                        () -> {
                            if (onQuery != null) {
                                onQuery.run();
                            }
                        }, null, false)
                .show();
    }

    public static BasePopupView getKeFuPopup(Context context) {
        return new KeFuPopup(context);
    }
}
