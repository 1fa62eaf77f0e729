// Stand-in for XPopup 2.x (com.lxj.xpopup): lifecycle callback of a popup.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface XPopupCallback {
    /** After the content is built, once per popup (again after a destroy). */
    void onCreated(BasePopupView popupView);

    /** Once the popup is showing. */
    void onShow(BasePopupView popupView);

    /** Before the popup starts closing. */
    void beforeDismiss(BasePopupView popupView);

    /** After the popup is closed. */
    void onDismiss(BasePopupView popupView);

    /** Back key; true means handled, so the popup does not close on its own. */
    boolean onBackPressed(BasePopupView popupView);
}
