/*
 * A non-instantiable static utility whose native routines take URLs, cookies, MIME types, file
 * paths, content lengths and a StorageManager, and may throw DownloadException. Beside them it
 * keeps shared Java state: a filename length cap, a Random seeded from uptime, a
 * Content-Disposition regex and a private lock. The nested TokenScanner copies its source into a
 * char array, sets position and mark to zero, and then calls its native b() from the constructor.
 */
package com.cyvolio.download.proguard;

import android.content.Context;
import android.os.SystemClock;

import com.nmmedit.protect.NativeUtil;

import java.io.File;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

public class DownloadHelper {
    static {
        NativeUtil.classes3Init0(150);
    }

    private static final int MAX_FILENAME_LENGTH = 80;

    /**
     * Seeded once at class initialization from milliseconds since boot, a count that excludes deep
     * sleep. The field is public and non-final, so any caller may replace the generator.
     */
    public static Random random = new Random(SystemClock.uptimeMillis());

    private DownloadHelper() {
    }

    public static native boolean a(int taskType, String url);

    public static native boolean b(int taskType, String url);

    public static native String a(Context context, String urlInvoker,
                                  String filePath, String downUrlInvoker, String cookie, String mimeType,
                                  int taskType, long fileSize, StorageManager storageManager,
                                  String monitorChannel) throws DownloadException;

    static native String a(String src, String fileHashed, int contentLength, File suggestedPath)
            throws DownloadException;

    public static native boolean a(String fileHashed, File targetFile);

    private static native String a(int ifIndex, String cookie, String uaSign, boolean urlInvoker)
            throws DownloadException;

    private static native String a(String filePath, int contentLength, String ifIndex, int suggestedPath);

    /**
     * Given the header value attachment; filename="report.pdf", group 1 captures report.pdf. The
     * filename must be in double quotes and cannot contain a quote, and whitespace may appear
     * after the semicolon and around the equals sign. Matching is case-sensitive, so Attachment or
     * an unquoted filename does not match.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");

    public static native void a(String url, Set<String> keywords);

    /**
     * A single static monitor for the whole process; because it is private, only code in this
     * class can synchronize on it.
     */
    private static final Object LOCK = new Object();

    private static native String a(String taskTitle);

    private static native String b(String str);

    /**
     * Holds a scanner's state: a char copy of the source, a read position, a mark and an optional
     * keyword set.
     */
    static class TokenScanner {
        static {
            NativeUtil.classes3Init0(21);
        }

        /**
         * Ten kind codes, each equal to its own suffix, running from 0 to 9.
         */
        public final static int KIND_0 = 0;
        public final static int KIND_1 = 1;
        public final static int KIND_2 = 2;
        public final static int KIND_3 = 3;
        public final static int KIND_4 = 4;
        public final static int KIND_5 = 5;
        public final static int KIND_6 = 6;
        public final static int KIND_7 = 7;
        public final static int KIND_8 = 8;
        public final static int KIND_9 = 9;

        /**
         * Filled once in the constructor. Its length always equals source.length(), so index n-1
         * is the last valid position.
         */
        private final char[] chars;
        /**
         * Position and mark both start at 0; for an empty source, 0 already equals chars.length,
         * so no index is in range.
         */
        private int position = 0;
        private int mark = 0;
        private final String source;
        private final Set<String> keywords;

        /**
         * source must not be null: source.length() would throw NullPointerException. An empty
         * source gives a zero-length array.
         */
        public TokenScanner(String source, Set<String> keywords) {
            this.source = source;
            this.keywords = keywords;
            final int n = source.length();
            this.chars = new char[n];
            // Copies characters 0 to n-1 of source into chars starting at offset 0, which fills
            // the array exactly.
            source.getChars(0, n, chars, 0);
            // Called last, after chars, source and keywords are set, so b() sees a fully built
            // scanner; nothing here checks keywords for null.
            b();
        }

        public native void b();

        public native int a();

        private static final native boolean a(char c);

        private static final native boolean b(char c);
    }

    private static native String c(String taskTitle);

    private static native String a(String fileHashed, String filePath, String cookie, String appChannelName, int contentLength);

    private static native String d(String value);

    private static native String a(String downUrlInvoker, boolean cookie);

    private static native void a(TokenScanner scanner);

    private static native void b(TokenScanner scanner);
}
