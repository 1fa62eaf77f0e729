/*
 * A snapshot of the account as the server returns it; UserHelper also stores it as JSON and reads
 * it back. Apart from setNick there are no setters, so the fields come from JSON keys with the
 * same names, such as qq_nick and isPass.
 */
package com.garrodex.wkDownloader.vip.entity;

import androidx.annotation.NonNull;

/**
 * 用户信息，由服务器 info / 登录接口返回。VIP 状态只取自这里：
 * vip 为所购会员商品 id（0 = 非会员），vipType 为会员名称，vipTime 为到期时间。
 */
public class UserInfo {
    private int id;
    /** 登录秘钥 */
    private String user;
    private String nick;
    private String phone;
    private String email;
    private String qqid;
    private String qq_nick;
    private String wxid;
    private String wx_nick;
    private int vip;
    private String vipType;
    private String vipTime;
    /** 是否已设置密码 */
    private boolean isPass;
    /** 会话令牌，随每个请求带回服务器 */
    private String token;

    public int getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getQqid() {
        return qqid;
    }

    public String getQq_nick() {
        return qq_nick;
    }

    public String getWxid() {
        return wxid;
    }

    public String getWx_nick() {
        return wx_nick;
    }

    public int getVip() {
        return vip;
    }

    public String getVipType() {
        // vipType and vipTime may be absent from the response. Returning "" lets callers show or
        // compare them without null checks, whereas the other string getters can return null.
        return vipType == null ? "" : vipType;
    }

    public String getVipTime() {
        return vipTime == null ? "" : vipTime;
    }

    public boolean isPass() {
        return isPass;
    }

    public String getToken() {
        return token;
    }

    @NonNull
    @Override
    public String toString() {
        // Only id, nick, vip, vipType, vipTime and isPass are printed; the login key, the token
        // and the contact fields are left out.
        return "UserInfo{id=" + id + ", nick='" + nick + "', vip=" + vip + ", vipType='" + vipType
                + "', vipTime='" + vipTime + "', isPass=" + isPass + "}";
    }
}
