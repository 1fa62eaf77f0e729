// Stand-in for the private com.one.security library (not served by any registry): only the
// members this app calls. Its encryption pairs with the stand-in server (stubs/server).
package com.one.security;

import com.one.security.http.SecurityHttp;

public final class Security {
    private static volatile Security instance;

    private final Encrypt encrypt = new Encrypt();
    private final SecurityHttp http = new SecurityHttp(encrypt);

    private Security() {
    }

    public static Security getInstance() {
        if (instance == null) {
            synchronized (Security.class) {
                if (instance == null) {
                    instance = new Security();
                }
            }
        }
        return instance;
    }

    public Encrypt getEncrypt() {
        return encrypt;
    }

    public SecurityHttp getHttp() {
        return http;
    }
}
