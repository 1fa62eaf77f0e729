package com.garrodex.wkDownloader.search_magnet.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.garrodex.wkDownloader.search_magnet.model.ResultModel;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Magnet helpers of the search pages (the download side has its own
 * com.garrodex.magertdownload.util.MagnetUtils).
 */
public class MagnetUtils {

    public static final String MAGNET_PREFIX = "magnet:?xt=urn:btih:";

    // A btih hash: 40 hex digits, or 32 base32 characters.
    private static final Pattern MAGNET = Pattern.compile(
            "magnet:\\?xt=urn:btih:([0-9a-fA-F]{40}|[2-7a-zA-Z]{32})(?![0-9a-zA-Z])", Pattern.CASE_INSENSITIVE);
    private static final Pattern HASH = Pattern.compile(
            "(?<![0-9a-zA-Z])([0-9a-fA-F]{40}|[2-7A-Z]{32})(?![0-9a-zA-Z])");

    /**
     * "magnet:?xt=urn:btih:<hash>" from text that holds a magnet link or a bare hash (the first
     * one found); "" when there is none.
     */
    public static String getRealMagnet(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Matcher m = MAGNET.matcher(text);
        if (m.find()) {
            return MAGNET_PREFIX + m.group(1);
        }
        m = HASH.matcher(text);
        if (m.find()) {
            return MAGNET_PREFIX + m.group(1);
        }
        return "";
    }

    /**
     * text without line breaks and tabs; "" for null.
     */
    public static String deleteAllCRLF(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("[\\r\\n\\t]", "");
    }

    /**
     * The info line of a result row, e.g. "时间：2024-01-02  大小：4.7 GB"; parts the site did not
     * give are left out.
     */
    public static String getInfoText(ResultModel resultModel) {
        StringBuilder sb = new StringBuilder();
        if (resultModel == null) {
            return "";
        }
        if (!TextUtils.isEmpty(resultModel.getDate())) {
            sb.append("时间：").append(resultModel.getDate());
        }
        if (!TextUtils.isEmpty(resultModel.getSize())) {
            if (sb.length() > 0) {
                sb.append("  ");
            }
            sb.append("大小：").append(resultModel.getSize());
        }
        return sb.toString();
    }

    /**
     * The host of url ("sitea.example" for "http://sitea.example/x"); url itself when it has none.
     */
    public static String getUrlHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return TextUtils.isEmpty(host) ? url : host.toLowerCase(Locale.ROOT);
    }
}
