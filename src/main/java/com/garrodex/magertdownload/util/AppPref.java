/*
 * Wraps one SharedPreferences handle and declares paired native setters and getters for account
 * details, a media player index, tip flags, first-launch state and ignored versions. The
 * constructor is the only member with a Java body, so how each value is stored or read is not
 * visible in the Java code. The pref field is public and static, so any code can read or replace
 * it.
 */
package com.garrodex.magertdownload.util;

import android.content.SharedPreferences;

import com.nmmedit.protect.NativeUtil;
import com.garrodex.magertdownload.offline.entity.UserInfo;

public class AppPref {
    static {
        NativeUtil.classes3Init0(116);
    }

    /**
     * Keeps the given preferences as they are, without a null check; any SharedPreferences can be
     * passed.
     */
    public AppPref(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Native accessor; pref is a separate public static field that callers may also assign.
     */
    public native static AppPref get();

    //单例实例
    public static AppPref pref;

    /**
     * Private, and in the Java code assigned only by the constructor.
     */
    private SharedPreferences sharedPreferences;

    public native void setMediaPlayerIndex(int index);

    public native int getMediaPlayerIndex();

    //用户token
    public native void setAccessToken(String accessToken);

    public native String getAccessToken();

    //用户名
    public native void setUser(String user);

    public native String getUser();

    //密码
    public native void setPassword(String password);

    public native String getPassword();

    //用户信息
    public native void setUserInfo(UserInfo userInfo);

    public native UserInfo getUserInfo();

    //用户头像
    public native void setUserAvatar(String avatar);

    public native String getUserAvatar();

    public native void showPhoneWarning(boolean show);

    public native boolean showPhoneWarning();

    //显示弹出分享框
    public native void showTipShare(boolean show);

    public native boolean showTipShare();

    //重置用户信息
    public native void loginOut();

    //设备唯一标识
    public native String getUdid();

    //是否首次启动
    public native void isFirstLuanch(boolean isFirst);

    public native boolean isFirstLuanch();

    //是否不需要提醒升级
    public native void igoneVersion(int version);

    public native boolean isIgoneVersion(int version);

}
