// Stand-in for XPopup 2.x (com.lxj.xpopup.core.BasePopupView): a FrameLayout that fills a
// full-window android.app.Dialog. show() builds the content once (getInnerLayoutId, or
// getImplLayoutId in the Center/Bottom/FullScreen subclasses), calls onCreate, shows the dialog and
// then onShow; dismiss() runs beforeDismiss, closes the dialog, then onDismiss and the callbacks.
// No animations and no drag.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lxj.xpopup.enums.PopupStatus;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    public PopupStatus popupStatus = PopupStatus.Dismiss;
    /** The window the popup lives in; dismissing it directly also dismisses the popup. */
    public Dialog dialog;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private boolean created = false;
    private LifecycleEventObserver lifecycleObserver;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    /** Layout that fills the whole popup (used by direct subclasses). */
    protected int getInnerLayoutId() {
        return 0;
    }

    /** Layout of the content of Center/Bottom/FullScreen popups. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Where the content sits inside the window. */
    protected int getContentGravity() {
        return Gravity.CENTER;
    }

    /** Builds the content view; the built-in popups override it to build theirs in code. */
    protected View onCreateContentView() {
        int inner = getInnerLayoutId();
        int id = inner != 0 ? inner : getImplLayoutId();
        return id != 0 ? LayoutInflater.from(getContext()).inflate(id, this, false) : null;
    }

    public BasePopupView show() {
        if (popupStatus == PopupStatus.Show || popupStatus == PopupStatus.Showing) {
            return this;
        }
        Activity activity = findActivity(getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return this;
        }
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        popupStatus = PopupStatus.Showing;
        if (!created) {
            created = true;
            View contentView = onCreateContentView();
            if (contentView != null) {
                ViewGroup.LayoutParams given = contentView.getLayoutParams();
                LayoutParams lp = given instanceof LayoutParams ? (LayoutParams) given
                        : given != null ? new LayoutParams(given)
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                if (lp.gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
                    lp.gravity = getContentGravity();
                }
                // touches on the content must not reach the "outside" click of this view
                contentView.setClickable(true);
                addView(contentView, lp);
            }
            setOnClickListener(v -> {
                if (popupInfo == null || !Boolean.FALSE.equals(popupInfo.isDismissOnTouchOutside)) {
                    dismiss();
                }
            });
            onCreate();
            if (popupInfo.xPopupCallback != null) {
                popupInfo.xPopupCallback.onCreated(this);
            }
        }
        setBackgroundColor(Boolean.FALSE.equals(popupInfo.hasShadowBg) ? Color.TRANSPARENT : 0x7F000000);
        if (dialog == null) {
            dialog = createDialog(activity != null ? activity : getContext());
        }
        dialog.show();
        watchLifecycle(activity);
        MAIN.post(() -> {
            if (popupStatus == PopupStatus.Showing) {
                popupStatus = PopupStatus.Show;
                onShow();
                if (popupInfo != null && popupInfo.xPopupCallback != null) {
                    popupInfo.xPopupCallback.onShow(this);
                }
            }
        });
        return this;
    }

    private Dialog createDialog(Context context) {
        Dialog d = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        d.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        d.setCancelable(false);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            if (!popupInfo.hasStatusBar) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            int soft = !Boolean.FALSE.equals(popupInfo.isMoveUpToKeyboard)
                    ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
            if (Boolean.TRUE.equals(popupInfo.autoOpenSoftInput)) {
                soft |= WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
            }
            window.setSoftInputMode(soft);
        }
        d.setOnKeyListener((di, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                XPopupCallback cb = popupInfo == null ? null : popupInfo.xPopupCallback;
                if (cb != null && cb.onBackPressed(this)) {
                    return true;
                }
                if (popupInfo == null || !Boolean.FALSE.equals(popupInfo.isDismissOnBackPressed)) {
                    dismiss();
                }
            }
            return true;
        });
        // the dialog closed by other means (e.g. dialog.dismiss() in a subclass): close the popup too
        d.setOnDismissListener(di -> {
            if ((popupStatus == PopupStatus.Show || popupStatus == PopupStatus.Showing)
                    && !((Dialog) di).isShowing()) {
                dismiss();
            }
        });
        return d;
    }

    private void watchLifecycle(Activity activity) {
        if (lifecycleObserver != null || !(activity instanceof LifecycleOwner)) {
            return;
        }
        lifecycleObserver = (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(lifecycleObserver);
                lifecycleObserver = null;
                dismiss();
            }
        };
        ((LifecycleOwner) activity).getLifecycle().addObserver(lifecycleObserver);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void dismiss() {
        if (popupStatus == PopupStatus.Dismissing || popupStatus == PopupStatus.Dismiss) {
            return;
        }
        popupStatus = PopupStatus.Dismissing;
        clearFocus();
        if (popupInfo != null && popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.beforeDismiss(this);
        }
        beforeDismiss();
        doDismissAnimation();
        doAfterDismiss();
    }

    public boolean isShow() {
        return popupStatus != PopupStatus.Dismiss;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void beforeDismiss() {
    }

    /** No animation here; kept as a step of the dismiss sequence. */
    protected void doDismissAnimation() {
    }

    /** Closes the window, then runs onDismiss and the callback; tears down if isDestroyOnDismiss. */
    protected void doAfterDismiss() {
        View focused = findFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        popupStatus = PopupStatus.Dismiss;
        onDismiss();
        if (popupInfo != null && popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss(this);
        }
        if (popupInfo != null && popupInfo.isDestroyOnDismiss) {
            destroy();
        }
    }

    protected void onDismiss() {
    }

    /** Drops the content and the window; a later show() builds both again. */
    protected void destroy() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.setOnKeyListener(null);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        created = false;
        onDestroy();
    }

    /** Called once the popup has been torn down. */
    protected void onDestroy() {
    }
}
