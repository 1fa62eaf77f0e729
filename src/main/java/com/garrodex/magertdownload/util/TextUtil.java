/*
 * Text and formatting helpers; most are native, and the Java ones format byte counts and extract
 * substrings. getMagnetHash is built on getCentreText2, which finds the text between two markers.
 */
package com.garrodex.magertdownload.util;

import android.content.Context;
import android.text.format.Formatter;

import com.nmmedit.protect.NativeUtil;

public class TextUtil {
    private static final String TAG = "TextUtil";

    static {
        NativeUtil.classes3Init0(230);
    }

    public native static int searchText(String text, String regex, int c);

    public native static String[] regex(String text, String regex);

    public native static int DaoZhaoText(String string, String purpose, int sum1);

    public native static double round(double number, int scale);

    /**
     * The only instance method here, so calling it needs a TextUtil object.
     */
    public native void TextArraySort(String[] textarray);

    /**
     * Formatter.formatFileSize picks a unit and decimal places for the context's locale.
     */
    public static String convertSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * Same size formatting as convertSize with "/s" added, so size is read as bytes per second.
     */
    public static String convertSpeed(Context context, long size) {
        return Formatter.formatFileSize(context, size) + "/s";
    }

    public native static String FilteringSuffix(String ExtensionName);

    public native static String getFileName(String VideoPath);

    public native static String getFileNameSuffix(String VideoPath);

    public native static String getTextLeft(String par1, int par2);

    public native static String getTextCenter(String par1, int par2, int par3);

    public native static String getTextRight(String par1, int par2);

    public native static String secToTime(int par1);

    public native static String unitFormat(int par1);

    public native static String ReadTextFile(String path, String charset) ;

    public native static String[] getCentreText(String text, String zuo, String you);

    /**
     * The text between the first zuo and the next you after it; to the end when you does not
     * follow, "" when zuo is not there.
     */
    public static String getCentreText2(String text, String zuo, String you) {
        // A null text or zuo gives "" instead of throwing.
        if (text == null || zuo == null) {
            return "";
        }
        // An empty zuo matches at index 0, so the result starts at the beginning of text.
        int start = text.indexOf(zuo);
        if (start < 0) {
            return "";
        }
        start += zuo.length();
        // A null or empty you yields -1, so the rest of the text is returned.
        int end = you == null || you.isEmpty() ? -1 : text.indexOf(you, start);
        // Example: text "a=1&b=2", zuo "a=", you "&": start becomes 0+2=2, end 3, result "1".
        return end < 0 ? text.substring(start) : text.substring(start, end);
    }

    public native static String filterText(String text, String bigin, String end);

    /**
     * "magnet:?xt=urn:btih:ABC&dn=x" gives "ABC"; the match is case-sensitive and untrimmed,
     * unlike MagnetUtils.getMagnetHash, which matches "btih:" in any case and trims.
     */
    public static String getMagnetHash(String url) {
        return getCentreText2(url, "urn:btih:", "&");
    }

    public native static String timestamp2timeText(String timesamp);
}
