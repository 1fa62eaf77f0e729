package com.garrodex.wkDownloader.search_magnet.callback;

import com.garrodex.wkDownloader.search_magnet.model.ResultModel;

/**
 * Outcome of getting a result's magnet link, on the main thread.
 */
public interface RequestMagnetCall {
    void succeed(ResultModel resultModel);

    void failed(String errorMsg);
}
