// Stand-in for XPopup 2.x (com.lxj.xpopup): the options XPopup.Builder collects for one popup.
package com.lxj.xpopup.core;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public XPopupCallback xPopupCallback;
    public Boolean hasShadowBg = true;
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
    public Boolean autoDismiss = true;
    public boolean isDestroyOnDismiss = false;
    public Boolean enableDrag = true;
    public boolean isDarkTheme = false;
    public Boolean autoOpenSoftInput = false;
    public Boolean isMoveUpToKeyboard = true;
    public boolean hasStatusBar = true;
}
