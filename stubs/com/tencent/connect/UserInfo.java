// Stand-in for the QQ open SDK (com.tencent.connect.UserInfo): answers the profile of the one
// local test identity (see LocalQQAuthActivity) for a valid token, on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.LocalQQAuthActivity;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || !token.isSessionValid()
                    || !LocalQQAuthActivity.TEST_OPENID.equals(token.getOpenId())) {
                listener.onError(new UiError(100030, "token invalid", null));
                return;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("ret", 0);
                json.put("nickname", LocalQQAuthActivity.TEST_NICKNAME);
                json.put("figureurl_qq_2", "");
                listener.onComplete(json);
            } catch (Exception e) {
                listener.onError(new UiError(-1, e.toString(), null));
            }
        });
    }
}
