// Stand-in for the private com.one.security library: the outcome of getAndDecrypt.
package com.one.security.http;

public final class DecryptData {
    private final String src;
    private final String error;

    public DecryptData(String src, String error) {
        this.src = src;
        this.error = error;
    }

    /** The decrypted plain text, null when the request or the decryption failed. */
    public String getSrc() {
        return src;
    }

    public String getError() {
        return error;
    }
}
