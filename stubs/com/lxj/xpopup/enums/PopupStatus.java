// Stand-in for XPopup 2.x (com.lxj.xpopup): the states a popup goes through.
package com.lxj.xpopup.enums;

public enum PopupStatus {
    Show, Showing, Dismiss, Dismissing
}
