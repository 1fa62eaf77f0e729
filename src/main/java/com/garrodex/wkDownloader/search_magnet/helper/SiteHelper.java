/*
 * Keeps the list of searchable sites as a JSON string in settings, refreshes it from a remote
 * config in init, and records which sites the user subscribed to as LitePal SubscribeSiteDb rows
 * that hold only a site id and a switch flag. init stores the new JSON, then uses the stored site
 * count and a persisted SiteChange flag to decide whether to show an update dialog, and only then
 * records the new count. Subscription queries turn the stored ids back into SiteModel objects by
 * matching them against getAllSiteList, so they return nothing useful until site JSON has been
 * stored. The dialogs chain from showSiteChange to showSubscribePopup.
 */
package com.garrodex.wkDownloader.search_magnet.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.one.security.Security;
import com.one.security.util.UiKit;
import com.garrodex.wkDownloader.config.AppConfig;
import com.garrodex.wkDownloader.search_magnet.db.SubscribeSiteDb;
import com.garrodex.wkDownloader.search_magnet.model.SiteModel;
import com.garrodex.wkDownloader.search_magnet.popup.SubscribeSitePopup;
import com.garrodex.wkDownloader.utils.SettingUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import timber.log.Timber;

public class SiteHelper {

    private static String TAG = SiteHelper.class.getSimpleName();


    public static String HOST = "magnet-index.example";

    private static final String subscribeUrl = "http://www." + AppConfig.HOST + "/somagnetv2/config.php?version=1.0";


    /**
     * Set to true only after a response whose "site" key was read without a JSONException; nothing
     * here resets it, and it stays false if every init fails.
     */
    public static boolean isInitialized = false;

    /**
     * Returns the empty string when init has never stored a value; getAllSiteList treats that as
     * no sites.
     */
    public static String getSiteJson() {
        return SettingUtils.getStringSetting("SiteJson", "");
    }

    public static void setSiteJson(String newJson) {
        SettingUtils.putStringSetting("SiteJson", newJson);
    }


    /**
     * Runs asynchronously: parsing and the change check happen in the request callback, and
     * callback.onDone is posted after every response, whether status is true or false, so callers
     * cannot assume the site list was refreshed.
     */
    public static void init(final Context context, final OnInitCallback callback) {
            Log.d("subscribeUrl", "subscribeUrl " + subscribeUrl);
            Security.getInstance().getHttp().getAndDecrypt(subscribeUrl, (status, data) -> {
                if (status) {
                    Log.d("initConfig", "body " + data.getSrc());
                    try {
                        JSONObject jsonObject = new JSONObject(data.getSrc());
                        // getString throws JSONException when the key is missing, which skips both
                        // the store and isInitialized; an empty value keeps the previously stored
                        // JSON but still marks initialization as done.
                        String siteJson = jsonObject.getString("site");
                        if (!TextUtils.isEmpty(siteJson)) {
                            setSiteJson(siteJson);
                        }
                        isInitialized = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // This check must run before setLastSiteSize below, because it compares the
                    // size recorded on the previous run with the size of the JSON just stored;
                    // recording first would make both sizes equal and hide any growth. It also
                    // runs when parsing failed, against the old JSON.
                    if (checkSiteChange()) {
                        setSiteChange(true);
                        // The flag is persisted before the dialog is posted, so a dialog that is
                        // cancelled or never answered comes back on the next init.
                        UiKit.post(() -> showSiteChange(context));
                    }
                    setLastSiteSize(SiteHelper.getAllSiteSize());
                }

                new Handler(Looper.getMainLooper()).post(() -> {
                    // 请求回调在后台线程运行，所以需要切换到主线程
                    callback.onDone();
                });
            });
    }

    public static void setLastSiteSize(int size) {
        SettingUtils.putIntSetting("LastSiteSize", size);
    }

    public static int getLastSiteSize() {
        return SettingUtils.getIntSetting("LastSiteSize", 0);
    }

    /**
     * Empty stored JSON gives an empty list; a parse error is logged and also gives the empty
     * list, because siteList is only reassigned when fromJson returns.
     */
    public static List<SiteModel> getAllSiteList() {
        List<SiteModel> siteList = new ArrayList<>();
        if (TextUtils.isEmpty(SiteHelper.getSiteJson())) {
            return siteList;
        }
        try {
            siteList = new Gson().fromJson(SiteHelper.getSiteJson(), new TypeToken<List<SiteModel>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return siteList;
    }

    public static int getAllSiteSize() {
        List<SiteModel> siteList = getAllSiteList();
        // Guards against Gson returning null, which it does when the stored JSON is the literal
        // null.
        if (siteList == null) {
            return 0;
        }
        return siteList.size();
    }


    /**
     * True when the persisted SiteChange flag is set, or when a nonzero last size is smaller than
     * the current size. For example, last 5 and now 7 gives true; last 0, as on a first run, gives
     * false; last 7 and now 5 gives false, so removed sites alone never trigger it.
     */
    public static boolean checkSiteChange() {
        if (SiteHelper.isSiteChange()) {
            Timber.d("checkSiteChange true");
            return true;
        } else {
            int lastSize = getLastSiteSize();
            if (lastSize != 0 && lastSize < getAllSiteSize()) {
                Timber.d("checkSiteChange true");
                return true;
            }
        }
        Timber.d("checkSiteChange false");
        return false;
    }

    public static boolean isSiteChange() {
        boolean change = SettingUtils.getBooleanSetting("SiteChange", false);
        Timber.d("isSiteChange change %s", change);
        return change;
    }

    public static void setSiteChange(boolean change) {
        Timber.d("setSiteChange change %s", change);
        SettingUtils.putBooleanSetting("SiteChange", change);
    }

    /**
     * 获取订阅站点列表
     */
    public static List<SiteModel> getSubscribeSiteList() {
        return getSubscribeSiteList(false);
    }

    public static int getSubscribeSiteSize() {
        List<SiteModel> siteList = getSubscribeSiteList();
        if (siteList == null) {
            return 0;
        }
        return siteList.size();
    }

    /**
     * 对照订阅数据库中的数据和站点列表的数据
     */
    public static List<SiteModel> getSubscribeSiteList(boolean onlySwitch) {
        // Walks the full site list and scans the stored rows for each site's id; the break adds a
        // site at most once, the result keeps site-list order, and stored ids with no matching
        // site are dropped. With sites A(1), B(2), C(3) and rows {3 on, 1 off}, false gives [A, C]
        // and true gives [C]. On an exception the sites matched so far are returned.
        List<SiteModel> subscribeSiteList = new ArrayList<>();
        try {
            List<SubscribeSiteDb> siteDbList = LitePal.findAll(SubscribeSiteDb.class);
            // No stored subscriptions returns before the site JSON is parsed.
            if (siteDbList.isEmpty()) {
                return subscribeSiteList;
            }
            // 数据库中只保存了id，所以要对比找出真正的 SiteModel 对象
            List<SiteModel> siteList = getAllSiteList();
            for (int i = 0; i < siteList.size(); i++) {
                for (int j = 0; j < siteDbList.size(); j++) {
                    if (onlySwitch) {
                        if (siteList.get(i).getId() == siteDbList.get(j).getSiteId() && siteDbList.get(j).isSwitch()) {
                            subscribeSiteList.add(siteList.get(i));
                            break;
                        }
                    } else {
                        if (siteList.get(i).getId() == siteDbList.get(j).getSiteId()) {
                            subscribeSiteList.add(siteList.get(i));
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return subscribeSiteList;
    }

    public static List<SiteModel> getSubscribeAndSwitchSiteList() {
        List<SiteModel> list = getSubscribeSiteList(true);
        for (SiteModel siteModel : list) {
            Timber.d("getSubscribeAndSwitchSiteList : %s", siteModel.getName());
        }
        return list;
    }

    public static int getSubscribeAndSwitchSiteListSize() {
        return getSubscribeSiteList(true).size();
    }

    /**
     * 保存订阅
     */
    public static boolean subscribeAll() {
        // Writes one row per known site with the switch on; saveOrUpdate with the siteid condition
        // updates a matching row instead of adding one, so repeated calls keep one row per site.
        // The first failing save stops the loop and returns false, with earlier rows already
        // written.
        List<SiteModel> siteList = getAllSiteList();
        String condition = "siteid = ?";
        try {
            for (int i = 0; i < siteList.size(); i++) {
                new SubscribeSiteDb(siteList.get(i).getId(), true).saveOrUpdate(condition,
                        siteList.get(i).getId() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 保存订阅
     */
    public static boolean subscribe(SiteModel siteModel) {
        String condition = "siteid = ?";
        try {
            // Returns saveOrUpdate's own result, so false covers both a save that did not happen
            // and an exception.
            return new SubscribeSiteDb(siteModel.getId(), true).saveOrUpdate(condition, siteModel.getId() + "");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 多个保存订阅
     */
    public static boolean subscribe(List<SiteModel> dataList) {
        // Same upsert as subscribeAll, limited to the given sites; an exception stops the loop
        // with earlier rows kept.
        String condition = "siteid = ?";
        try {
            for (SiteModel data : dataList) {
                new SubscribeSiteDb(data.getId(), true).saveOrUpdate(condition, data.getId() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Each delete has its own try, so a failure for one site does not stop the rest; the caller
     * gets no result.
     */
    public static void unsubscribe(List<SiteModel> dataList) {
        String condition = "siteid = ?";
        for (int i = 0; i < dataList.size(); i++) {
            try {
                LitePal.deleteAll(SubscribeSiteDb.class, condition, dataList.get(i).getId() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when at least one row was deleted; an id with no row and a database error both
     * give false.
     */
    public static boolean unsubscribe(SiteModel siteModel) {
        String condition = "siteid = ?";
        try {
            int deleteCount = LitePal.deleteAll(SubscribeSiteDb.class, condition, siteModel.getId() + "");
            if (deleteCount != 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * A null site gives false; otherwise true when at least one row with its id exists, and false
     * when the query throws.
     */
    public static boolean isSubscribe(SiteModel siteModel) {
        boolean empty = true;
        if (siteModel == null) {
            return false;
        }
        try {
            empty = LitePal.where("siteid = ?", siteModel.getId() + "").find(SubscribeSiteDb.class).isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (empty) {
            return false;
        } else {
            return true;
        }
    }

    //显示在线仓库有变化提示弹窗
    public static void showSiteChange(final Context context) {
        // Only the confirm button clears the SiteChange flag; the cancel listener is null, so
        // cancelling keeps the flag and checkSiteChange reports a change again on the next init.
        new XPopup.Builder(context)
                .asConfirm("温馨提示", "检测到在线订阅仓库有更新，是否查看？", "取消", "查看",
                        new OnConfirmListener() {

                            @Override
                            public void onConfirm() {
                                SiteHelper.setSiteChange(false);
                                showSubscribePopup(context);
                            }
                        }, null, false)
                .show();
    }

    //显示搜索网站列表
    public static void showSubscribePopup(Context context) {
        // Opens SubscribeSitePopup with drag enabled; reached from the change dialog's confirm
        // button and also callable directly.
        new XPopup.Builder(context)
                .enableDrag(true)
                .asCustom(new SubscribeSitePopup(context))
                .show();
    }


    /**
     * Called exactly once per init call, on the main thread, whether the request succeeded or not.
     */
    public interface OnInitCallback {
        void onDone();
    }

}
