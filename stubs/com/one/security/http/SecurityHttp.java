// Stand-in for the private com.one.security library: GET a URL whose body is encrypted with
// {@link com.one.security.Encrypt} and hand back the plain text. The callback runs on the
// request thread (callers post to the UI thread themselves).
package com.one.security.http;

import com.one.security.Encrypt;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class SecurityHttp {

    public interface DecryptCallback {
        void onResult(boolean status, DecryptData data);
    }

    private final Encrypt encrypt;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public SecurityHttp(Encrypt encrypt) {
        this.encrypt = encrypt;
    }

    public void getAndDecrypt(String url, DecryptCallback callback) {
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(false, new DecryptData(null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    String plain = response.isSuccessful() && body != null ? encrypt.decrypt(body.string()) : null;
                    callback.onResult(plain != null, new DecryptData(plain));
                }
            }
        });
    }
}
