package com.garrodex.magertdownload.util;

import android.content.Context;

import com.nmmedit.protect.NativeUtil;

public class TextUtil {
    private static final String TAG = "TextUtil";

    static {
        NativeUtil.classes3Init0(230);
    }

    public native static int searchText(String text, String regex, int c);

    public native static String[] regex(String text, String regex);

    public native static int DaoZhaoText(String string, String purpose, int sum1);

    /**
     * Returns a double, so a rounded value can still print with extra binary fraction digits.
     */
    public native static double round(double number, int scale);

    /**
     * The only non-static method here, so calling it needs a TextUtil instance.
     */
    public native void TextArraySort(String[] textarray);

    public native static String covertSize(Context context, long size);

    public native static String covertSpeed(Context context, long size);

    public native static String FilteringSuffix(String ExtensionName);

    public native static String getFileName(String VideoPath);

    public native static String getFileNameSuffix(String VideoPath);

    public native static String getTextLeft(String par1, int par2);

    /**
     * The center version takes two ints, while getTextLeft and getTextRight take one.
     */
    public native static String getTextCenter(String par1, int par2, int par3);

    public native static String getTextRight(String par1, int par2);

    public native static String secToTime(int par1);

    public native static String unitFormat(int par1);

    public native static String ReadTextFile(String path, String charset) ;

    public native static String[] getCentreText(String str, String zuo, String you);

    public native static String getCentreText2(String str, String zuo, String you);

    public native static String filterText(String text, String bigin, String end);

    /**
     * Same name and parameter shape as MagnetUtils.getMagnetHash, but a separate method. Changing
     * one leaves the other as it is.
     */
    public native static String getMagnetHash(String url);

    public native static String timestamp2timeText(String timesamp);
}
