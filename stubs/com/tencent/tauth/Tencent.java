// Stand-in for the QQ open SDK (com.tencent.tauth): QQ sign-in is not rebuilt. login() opens
// LocalQQAuthActivity, which signs in the one local test identity and returns its token and
// openid through the caller's onActivityResult -> onActivityResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;

    static final String EXTRA_TOKEN = "access_token";
    static final String EXTRA_EXPIRES = "expires_in";
    static final String EXTRA_OPENID = "openid";

    private final QQToken token = new QQToken();

    /**
     * This stub ignores appId, context and authorities; the QQ SDK ties the instance to the app
     * id.
     */
    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent();
    }

    /**
     * Here the listener is ignored and 0 returned; the QQ SDK signs in through the QQ app or web.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(activity, LocalQQAuthActivity.class).putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_TOKEN) == null) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("ret", 0);
            json.put(EXTRA_TOKEN, data.getStringExtra(EXTRA_TOKEN));
            json.put(EXTRA_EXPIRES, data.getStringExtra(EXTRA_EXPIRES));
            json.put(EXTRA_OPENID, data.getStringExtra(EXTRA_OPENID));
            listener.onComplete(json);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, "bad login result", e.toString()));
        }
        return true;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }
}
