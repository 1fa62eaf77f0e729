package com.garrodex.wkDownloader.search_magnet.helper;

import android.text.TextUtils;

import com.garrodex.wkDownloader.search_magnet.model.ResultModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Drops search results whose title names illegal content (abuse of minors), whatever the site
 * returns.
 */
public class IllegalHelper {

    private static final String[] ILLEGAL_WORDS = {
            "幼女", "幼童", "未成年", "儿童色情", "萝莉色情", "child porn", "underage", "preteen", "pthc"
    };

    /**
     * A new list with the rows of list whose title holds none of the words (case-insensitive).
     */
    public static ArrayList<ResultModel> filter(ArrayList<ResultModel> list) {
        ArrayList<ResultModel> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (ResultModel model : list) {
            if (model != null && !isIllegal(model.getTitle())) {
                result.add(model);
            }
        }
        return result;
    }

    private static boolean isIllegal(String title) {
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        String lower = title.toLowerCase(Locale.ROOT);
        for (String word : ILLEGAL_WORDS) {
            if (lower.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
