// Stand-in for XPopup 2.x (com.lxj.xpopup): helpers used by the app and the built-in popups.
package com.lxj.xpopup.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public final class XPopupUtils {
    private XPopupUtils() {
    }

    /** A solid drawable with the given corner radii (px): top-left, top-right, bottom-right, bottom-left. */
    public static GradientDrawable createDrawable(int color, float tlRadius, float trRadius, float brRadius, float blRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadii(new float[]{tlRadius, tlRadius, trRadius, trRadius,
                brRadius, brRadius, blRadius, blRadius});
        return drawable;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
