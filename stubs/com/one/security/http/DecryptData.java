// Stand-in for the private com.one.security library: the outcome of getAndDecrypt.
package com.one.security.http;

public final class DecryptData {
    private final String src;

    public DecryptData(String src) {
        this.src = src;
    }

    /** The decrypted plain text, null when the request or the decryption failed. */
    public String getSrc() {
        return src;
    }
}
