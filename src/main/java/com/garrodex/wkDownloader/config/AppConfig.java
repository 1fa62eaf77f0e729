package com.garrodex.wkDownloader.config;

import com.garrodex.magertdownload.app.BaseAppConfig;

/**
 * The app's own settings on top of BaseAppConfig, whose paths and HOST the screens read through
 * this class (AppConfig.TORRENT_SAVE_PATH and so on). The contact and share values are
 * placeholders.
 */
public class AppConfig extends BaseAppConfig {

    /** Key of the QQ group that Utils.openQQqun opens. */
    public static String QQqunKey = "sample-qqqun-key";

    /** QQ number of the customer service that Utils.openQQ opens. */
    public static String qq = "sample-qq-0000";

    /** WeChat id copied by PuTianXiePopup. */
    public static String weChatId = "sample-wx-0000";

    /** Shop page opened by PuTianXiePopup. */
    public static String weChatStoreUrl = "http://shop." + HOST + "/";

    /** Text shared from the Me tab. */
    public static String shareContent = "超强磁力下载plus：磁力、种子、HTTP 下载，下载地址 http://" + HOST + "/";

    /** Prompt shown when a job needs a signed-in user. */
    public static String loginHint = "该功能需要登录后使用,是否前往登录?";
}
