// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smart.refresh.layout):
// the published library is built on the old android.support libraries. Only members the app calls.
package com.scwang.smart.refresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    boolean isRefreshing();

    boolean isLoading();
}
