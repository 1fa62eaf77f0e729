// Stand-in for XPopup 2.x (com.lxj.xpopup): listener of the built-in popups.
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
