/*
 * Static helpers that show a titled XPopup confirm box and report the choice as an int to one
 * callback. Both public methods go through show(), which differs only in whether the cancel button
 * is hidden. A null context shows nothing, and a null message gives an empty body.
 */
package com.garrodex.wkDownloader.dialog;

import android.content.Context;

import com.lxj.xpopup.XPopup;

/**
 * 提示对话框. OnClick(0) is 确定, OnClick(1) is 取消.
 */
public class MyDialog {

    public interface OnClickCallBack {
        void OnClick(int position);
    }

    // 确定 / 取消
    public static void showDialog(String msg, Context context, OnClickCallBack onClickCallBack) {
        show(msg, context, onClickCallBack, false);
    }

    // 只有确定按钮
    public static void showDialog2(String msg, Context context, OnClickCallBack onClickCallBack) {
        show(msg, context, onClickCallBack, true);
    }

    /**
     * A null callback is allowed and the buttons then just close. The first lambda is asConfirm's
     * confirm listener and reports 0; the second is its cancel listener and reports 1.
     */
    private static void show(String msg, Context context, OnClickCallBack onClickCallBack, boolean hideCancel) {
        if (context == null) {
            return;
        }
        new XPopup.Builder(context)
                .asConfirm("提示", msg == null ? "" : msg, "取消", "确定",
                        () -> {
                            if (onClickCallBack != null) {
                                onClickCallBack.OnClick(0);
                            }
                        },
                        () -> {
                            if (onClickCallBack != null) {
                                onClickCallBack.OnClick(1);
                            }
                        }, hideCancel)
                .show();
    }
}
