// Stand-in for EasyFloat (com.zj.easyfloat.EasyFloat), which is not served by Maven Central: the
// floating view is inflated from the given layout and added over the activity's content, at the
// bottom end, unless the activity's class is in the black list. It is app-wide: after show() it
// is added to every activity the app resumes (Application.ActivityLifecycleCallbacks), until
// dismiss(). No dragging, no system window.
package com.zj.easyfloat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class EasyFloat implements Application.ActivityLifecycleCallbacks {
    private static final String FLOAT_TAG = "com.zj.easyfloat.EasyFloat";
    /** The float that follows the app's activities; a later show() replaces it. */
    private static EasyFloat shown;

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

    /** Adds the float to this activity and, from now on, to every activity the app resumes. */
    public void show(Activity activity) {
        if (activity == null) {
            return;
        }
        if (shown != this) {
            if (shown != null) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(shown);
            }
            shown = this;
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
        attach(activity);
    }

    /** Does nothing when the float is there already or the activity is black-listed. */
    private void attach(Activity activity) {
        if (blackList.contains(activity.getClass())) {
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

    @Override
    public void onActivityResumed(Activity activity) {
        attach(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /** Removes the float from this activity, if it is shown there, and stops following the app. */
    public static void dismiss(Activity activity) {
        if (activity == null) {
            return;
        }
        if (shown != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(shown);
            shown = null;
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
