// Stand-in for the QQ open SDK: the token of a QQ sign-in.
package com.tencent.connect;

public class QQToken {
    private String accessToken;
    private String openId;
    private long expiresAt;

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException ignored) {
        }
        this.expiresAt = System.currentTimeMillis() + seconds * 1000L;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }
}
