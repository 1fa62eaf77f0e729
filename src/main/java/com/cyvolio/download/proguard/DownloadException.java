/*
 * A checked exception that carries an int status along with the usual message and cause.
 */
package com.cyvolio.download.proguard;

import com.nmmedit.protect.NativeUtil;

public class DownloadException extends Exception {
    static {
        NativeUtil.classes3Init0(153);
    }

    /**
     * Final and set by each of the three constructors, so the status never changes after the
     * exception is built.
     */
    private final int status;

    public DownloadException(int status, String message) {
        super(message);
        this.status = status;
    }

    public DownloadException(int status, String message, Throwable cause) {
        super(message, cause);
        this.status = status;
    }

    /**
     * super(cause) sets the message to cause.toString() when cause is non-null, and to null when
     * cause is null.
     */
    public DownloadException(int status, Throwable cause) {
        super(cause);
        this.status = status;
    }

    public native int getFinalStatus();

    public static native DownloadException throwUnhandledHttpError(int status, String message)
            throws DownloadException;
}
