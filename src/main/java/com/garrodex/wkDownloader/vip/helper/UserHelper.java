/*
 * Keeps the logged-in user in one static field, backed by a JSON copy in the settings. getUserInfo
 * reads that copy once, on first use. setUserInfo and loginOut replace both the field and the
 * stored copy under the class lock, then notify every registered listener outside the lock. All
 * the is/get helpers derive from the same UserInfo: logged in means a non-empty token, VIP means a
 * vip id above zero, and SVIP means vip equals SVIP_SHOP_ID.
 */
package com.garrodex.wkDownloader.vip.helper;

import android.text.TextUtils;

import com.garrodex.wkDownloader.utils.SettingUtils;
import com.garrodex.wkDownloader.vip.entity.UserInfo;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登录状态与会员状态。只认服务器返回的 UserInfo（登录 / info 接口），本地保存一份以便下次启动时带 token。
 */
public class UserHelper {
    private static final String KEY_USER_INFO = "vip_user_info";
    /** 传奇永久会员（SVIP）商品 id */
    public static final int SVIP_SHOP_ID = 312;

    /**
     * Because the list is copy-on-write, a listener may add or remove listeners while being
     * notified without disturbing the loop.
     */
    private static final List<OnUserInfoChangeListener> listeners = new CopyOnWriteArrayList<>();
    private static UserInfo userInfo;
    private static boolean loaded = false;

    public interface OnUserInfoChangeListener {
        void onLogin(UserInfo userInfo);

        void onLoginOut();
    }

    public static synchronized UserInfo getUserInfo() {
        if (!loaded) {
            // The flag is set before parsing, so unreadable JSON is tried only once. After that it
            // counts as no user instead of being parsed again on every call.
            loaded = true;
            String json = SettingUtils.getStringSetting(KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    userInfo = new Gson().fromJson(json, UserInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    userInfo = null;
                }
            }
        }
        return userInfo;
    }

    /**
     * 保存服务器返回的用户信息并通知 onLogin。服务器不给用户信息（会话无效）时按退出登录处理。
     */
    public static void setUserInfo(UserInfo info) {
        if (info == null) {
            // A null from the server logs out only when a user is present, so listeners do not
            // receive repeated onLoginOut calls.
            if (getUserInfo() != null) {
                loginOut();
            }
            return;
        }
        synchronized (UserHelper.class) {
            // A later getUserInfo then returns this object directly instead of re-parsing the copy
            // just written.
            loaded = true;
            userInfo = info;
            SettingUtils.putStringSetting(KEY_USER_INFO, new Gson().toJson(info));
        }
        // Listeners run after the lock is released, so a slow listener does not hold up other
        // threads that read the user.
        for (OnUserInfoChangeListener l : listeners) {
            l.onLogin(info);
        }
    }

    public static void loginOut() {
        synchronized (UserHelper.class) {
            loaded = true;
            userInfo = null;
            // getUserInfo treats an empty string as no stored user.
            SettingUtils.putStringSetting(KEY_USER_INFO, "");
        }
        for (OnUserInfoChangeListener l : listeners) {
            l.onLoginOut();
        }
    }

    public static boolean isLogin() {
        UserInfo info = getUserInfo();
        return info != null && !TextUtils.isEmpty(info.getToken());
    }

    public static boolean isVip() {
        // For example, vip = 5 makes isVip true and isSVip false, and vip = 312 makes both true.
        // With an empty token, both are false whatever vip holds.
        return isLogin() && getUserInfo().getVip() > 0;
    }

    public static boolean isSVip() {
        return isVip() && getUserInfo().getVip() == SVIP_SHOP_ID;
    }

    /** 会员商品 id，未登录或非会员为 0 */
    public static int getVipType() {
        return isLogin() ? getUserInfo().getVip() : 0;
    }

    /** 会员名称（年费会员 / 永久会员 ...），非会员为空串 */
    public static String getVipName() {
        return isVip() ? getUserInfo().getVipType() : "";
    }

    public static String getNickName() {
        UserInfo info = getUserInfo();
        // Unlike the contact getters below, which return null, the nickname falls back to "".
        return info == null || info.getNick() == null ? "" : info.getNick();
    }

    public static String getUid() {
        UserInfo info = getUserInfo();
        return info == null ? "" : String.valueOf(info.getId());
    }

    public static String getUserPhone() {
        UserInfo info = getUserInfo();
        return info == null ? null : info.getPhone();
    }

    public static String getUserEmail() {
        UserInfo info = getUserInfo();
        return info == null ? null : info.getEmail();
    }

    public static String getQqid() {
        UserInfo info = getUserInfo();
        return info == null ? null : info.getQqid();
    }

    public static String getQqNick() {
        UserInfo info = getUserInfo();
        return info == null ? null : info.getQq_nick();
    }

    public static String getWxid() {
        UserInfo info = getUserInfo();
        return info == null ? null : info.getWxid();
    }

    public static String getWxNick() {
        UserInfo info = getUserInfo();
        return info == null ? null : info.getWx_nick();
    }

    public static void addOnUserInfoChangeListener(OnUserInfoChangeListener listener) {
        // Adding the same listener twice has no effect, so it is notified only once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeOnUserInfoChangeListener(OnUserInfoChangeListener listener) {
        listeners.remove(listener);
    }
}
