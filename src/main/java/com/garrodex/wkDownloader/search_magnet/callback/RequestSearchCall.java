package com.garrodex.wkDownloader.search_magnet.callback;

import com.garrodex.wkDownloader.search_magnet.model.ResultModel;
import com.garrodex.wkDownloader.search_magnet.model.SiteModel;

import java.util.List;

/**
 * Outcome of one site's search page, on the main thread. keyword is the one searched.
 */
public interface RequestSearchCall {
    void succeed(String keyword, SiteModel siteModel, List<ResultModel> datas);

    void failed(String keyword, SiteModel siteModel, String errorMsg);
}
