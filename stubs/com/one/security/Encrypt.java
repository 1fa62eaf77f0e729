// Stand-in for the private com.one.security library: the encrypt/decrypt pair shared with the
// stand-in server. AES-128/CBC/PKCS5 with a random IV; the text is Base64(IV + cipher text).
// The key is derived from a pass phrase that the stand-in server holds too.
package com.one.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Encrypt {
    /** Shared with stubs/server/AppServer (Crypto). */
    static final String PASS_PHRASE = "one-security-stand-in/v1";

    private final SecureRandom random = new SecureRandom();
    private final SecretKeySpec key;

    Encrypt() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(PASS_PHRASE.getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String src) {
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(src.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /** Returns null when the text is not something {@link #encrypt} produced with this key. */
    public String decrypt(String text) {
        try {
            byte[] all = Base64.getDecoder().decode(text.trim());
            if (all.length < 32) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
