package com.garrodex.wkDownloader.search_magnet.model;

/**
 * One search site of the online site list (the "site" array of somagnetv2/config.php, read with
 * Gson). request says where and how to search, expressionModel how to read the result pages.
 * searchEndTime and succeed are not part of the list: the search screen records them per search.
 */
public class SiteModel {
    private int id;
    private String name;
    private RequestModel request;
    private ExpressionModel expressionModel;

    private transient long searchEndTime;
    private transient boolean succeed;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public RequestModel getRequest() {
        return request;
    }

    public ExpressionModel getExpressionModel() {
        return expressionModel;
    }

    public long getSearchEndTime() {
        return searchEndTime;
    }

    public void setSearchEndTime(long searchEndTime) {
        this.searchEndTime = searchEndTime;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }
}
