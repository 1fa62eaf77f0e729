// Stand-in for EasyFloat (com.zj.easyfloat.EasyFloat), which is not served by Maven Central: the
// floating view is inflated from the given layout and added over the activity's content, at the
// bottom end, unless the activity's class is in the black list. No dragging, no system window.
package com.zj.easyfloat;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class EasyFloat {
    private static final String FLOAT_TAG = "com.zj.easyfloat.EasyFloat";

    /** Called with the float's view once it has been added. */
    public interface OnFloatViewListener {
        void invoke(View view);
    }

    private final int layoutId;
    private final List<Class<?>> blackList = new ArrayList<>();
    private OnFloatViewListener listener;

    private EasyFloat(int layoutId) {
        this.layoutId = layoutId;
    }

    public static EasyFloat layout(int layoutId) {
        return new EasyFloat(layoutId);
    }

    public EasyFloat blackList(List<? extends Class<?>> classes) {
        blackList.addAll(classes);
        return this;
    }

    public EasyFloat listener(OnFloatViewListener listener) {
        this.listener = listener;
        return this;
    }

    /** Adds the float to this activity; does nothing when it is there already or black-listed. */
    public void show(Activity activity) {
        if (activity == null || blackList.contains(activity.getClass())) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || content.findViewWithTag(FLOAT_TAG) != null) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(layoutId, content, false);
        view.setTag(FLOAT_TAG);
        float density = activity.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        lp.setMarginEnd((int) (16 * density));
        lp.bottomMargin = (int) (120 * density);
        content.addView(view, lp);
        if (listener != null) {
            listener.invoke(view);
        }
    }

    /** Removes the float from this activity, if it is shown there. */
    public static void dismiss(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        View view = content.findViewWithTag(FLOAT_TAG);
        if (view != null) {
            content.removeView(view);
        }
    }
}
