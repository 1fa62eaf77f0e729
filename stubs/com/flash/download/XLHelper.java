/*
 * Stand-in for com.flash.download.XLHelper of the flash download SDK (not served). Written for
 * this project: the two link helpers the app calls, plain Java.
 */
package com.flash.download;

import android.util.Base64;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class XLHelper {

    /**
     * File name a link points at: the name field of an ed2k link, else the last part of the URL
     * path (decoded), else the host name + ".html". Never null.
     */
    public static String getFileName(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        if (url.toLowerCase(Locale.ROOT).startsWith("ed2k://")) {
            // ed2k://|file|<name>|<size>|<hash>|/
            String[] parts = url.split("\\|");
            if (parts.length > 2 && !parts[2].isEmpty()) {
                return decode(parts[2]);
            }
        }
        String path = url;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            path = path.substring(scheme + 3);
        }
        for (char c : new char[]{'?', '#'}) {
            int cut = path.indexOf(c);
            if (cut >= 0) {
                path = path.substring(0, cut);
            }
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? decode(path.substring(slash + 1)) : "";
        if (name.isEmpty() || name.contains("/")) {
            String host = slash >= 0 ? path.substring(0, path.indexOf('/')) : path;
            name = host.isEmpty() ? "index.html" : host.replace(':', '_') + ".html";
        }
        return name;
    }

    /**
     * Real address of a thunder:// link: its body is the base64 of "AA" + address + "ZZ".
     * A link that is not of that form is given back unchanged.
     */
    public static String thunderDecode(String url) {
        if (url == null || !url.toLowerCase(Locale.ROOT).startsWith("thunder://")) {
            return url;
        }
        String body = url.substring("thunder://".length()).trim();
        while (body.endsWith("/")) {
            body = body.substring(0, body.length() - 1);
        }
        try {
            String s = new String(Base64.decode(body, Base64.DEFAULT), StandardCharsets.UTF_8);
            if (s.startsWith("AA") && s.endsWith("ZZ") && s.length() >= 4) {
                return s.substring(2, s.length() - 2);
            }
        } catch (IllegalArgumentException ignored) {
        }
        return url;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
