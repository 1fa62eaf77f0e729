package com.garrodex.wkDownloader.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.garrodex.wkDownloader.widget.MMToast;

/**
 * The three toast styles of BaseActivity for code that holds only a Context: Toast is the system
 * toast, Toast2 the app's own MMToast, Toast3 a Snackbar (a system toast when the context is not
 * an activity).
 */
public class ToastUtil {

    public static void Toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void Toast2(Context context, String msg) {
        new MMToast.Builder(context).setMessage(msg).setSuccess(true).create2().show();
    }

    public static void Toast3(Context context, String msg) {
        if (context instanceof Activity) {
            View content = ((Activity) context).findViewById(android.R.id.content);
            if (content != null) {
                Snackbar.make(content, msg, Snackbar.LENGTH_LONG).show();
                return;
            }
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
