package com.garrodex.wkDownloader.search_magnet.utils;

/**
 * String helpers of the magnet search.
 */
public class StringUtils {

    /**
     * The text between the first start and the next end after it. "" when src is null or either
     * marker is missing. Example: getSubString("a(\"x\"));", "(\"", "\"))") gives "x".
     */
    public static String getSubString(String src, String start, String end) {
        if (src == null || start == null || end == null) {
            return "";
        }
        int from = src.indexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        int to = src.indexOf(end, from);
        if (to < 0) {
            return "";
        }
        return src.substring(from, to);
    }
}
