package com.garrodex.wkDownloader.fragment.callback;

/**
 * Told when a download list enters (true) or leaves (false) multi-select, so the host can make
 * room for the selection actions.
 */
public interface OnSelectIsShowListener {
    void onSelectIsShow(boolean isShow);
}
