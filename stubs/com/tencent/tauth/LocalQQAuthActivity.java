// Stand-in for the QQ open SDK's authorisation screen: signs in ONE local test identity (no
// network, no QQ app) and returns a fresh token with the identity's openid.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.security.SecureRandom;

public class LocalQQAuthActivity extends Activity {
    /** The one local test identity. */
    public static final String TEST_OPENID = "LOCALQQTESTOPENID0000000000000001";
    public static final String TEST_NICKNAME = "QQ测试用户";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        byte[] raw = new byte[16];
        new SecureRandom().nextBytes(raw);
        StringBuilder token = new StringBuilder();
        for (byte b : raw) {
            token.append(String.format("%02X", b));
        }
        setResult(RESULT_OK, new Intent()
                .putExtra(Tencent.EXTRA_TOKEN, token.toString())
                .putExtra(Tencent.EXTRA_EXPIRES, "7776000")
                .putExtra(Tencent.EXTRA_OPENID, TEST_OPENID));
        finish();
    }
}
