/*
 * Bottom menu for the current browser page, holding history/favorites, copy link, an incognito
 * switch and cancel. The page URL is fixed when the dialog is built. Copying refuses an empty URL
 * and leaves the menu open in that case. The history row dismisses and then defers to a listener
 * the caller registers. The incognito switch writes the stored 无痕浏览 flag and shows a toast on
 * every change.
 */
package com.garrodex.wkDownloader.dialog.browser;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.utils.SettingUtils;
import com.garrodex.wkDownloader.utils.Utils;

/**
 * 浏览器“更多”菜单：历史/收藏、复制链接、无痕浏览开关。
 * The 无痕浏览 switch is the setting BrowserDialog reads before it writes a history row.
 */
public class BrowserMoreDialog extends BottomPopupView {

    public interface OnHistoryAndFavoriteClickListener {
        void onClick();
    }

    /**
     * Captured at construction, so copying yields the URL of the page at the time the menu was
     * built.
     */
    private final String url;
    private OnHistoryAndFavoriteClickListener onHistoryAndFavoriteClickListener;

    public BrowserMoreDialog(@NonNull Context context, String url) {
        super(context);
        this.url = url;
    }

    public void showDialog() {
        new XPopup.Builder(getContext()).isDestroyOnDismiss(true).asCustom(this).show();
    }

    /** Read when the row is tapped, so it may be set after showDialog(). */
    public void setOnHistoryAndFavoriteClickListener(OnHistoryAndFavoriteClickListener listener) {
        this.onHistoryAndFavoriteClickListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.bh_dialog_browser_more;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.moreHistoryFavorite).setOnClickListener(v -> {
            dismiss();
            if (onHistoryAndFavoriteClickListener != null) {
                onHistoryAndFavoriteClickListener.onClick();
            }
        });
        findViewById(R.id.moreCopyUrl).setOnClickListener(v -> {
            if (TextUtils.isEmpty(url)) {
                // Returns without dismissing, so the menu stays open after the message.
                Toast.makeText(getContext(), "当前页面没有链接", Toast.LENGTH_SHORT).show();
                return;
            }
            Utils.putTextIntoClip(getContext(), url);
            Toast.makeText(getContext(), "已复制链接", Toast.LENGTH_SHORT).show();
            dismiss();
        });
        CompoundButton incognito = findViewById(R.id.moreIncognito);
        // The stored value is loaded before the listener is attached, so setting it here neither
        // writes it back nor shows a toast.
        incognito.setChecked(SettingUtils.getBooleanSetting("无痕浏览", false));
        incognito.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingUtils.putBooleanSetting("无痕浏览", isChecked);
            Toast.makeText(getContext(), isChecked ? "已开启无痕浏览" : "已关闭无痕浏览", Toast.LENGTH_SHORT).show();
        });
        // Tapping anywhere on the row toggles the switch, which fires the same change listener as
        // touching the switch itself.
        findViewById(R.id.moreIncognitoRow).setOnClickListener(v -> incognito.toggle());
        findViewById(R.id.moreCancel).setOnClickListener(v -> dismiss());
    }
}
