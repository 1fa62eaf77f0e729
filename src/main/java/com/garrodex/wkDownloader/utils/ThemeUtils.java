package com.garrodex.wkDownloader.utils;

import android.content.Context;
import android.util.TypedValue;

import com.garrodex.wkDownloader.R;

public class ThemeUtils {

    /**
     * colorPrimary of the context's theme (the colour scheme chosen in the settings).
     */
    public static int getThemeColor(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }
}
