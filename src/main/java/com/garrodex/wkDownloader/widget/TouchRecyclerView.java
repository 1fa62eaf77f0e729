/*
 * Tracks whether a gesture is in progress on the list. dispatchTouchEvent sees every event before
 * children or interception, sets the flag on the first finger down and clears it on lift or
 * cancel. isTouching reads the flag.
 */
package com.garrodex.wkDownloader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that knows whether a finger is on it, so list updates can wait while the user
 * touches the list.
 */
public class TouchRecyclerView extends RecyclerView {

    /**
     * volatile, so a check made from another thread sees the latest value set on the UI thread.
     */
    private volatile boolean touching = false;

    public TouchRecyclerView(@NonNull Context context) {
        super(context);
    }

    public TouchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only these actions change the flag. Extra fingers arrive as POINTER_DOWN or POINTER_UP,
        // so the flag stays set until the last finger lifts. Every event still goes on to super.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 是否正在触摸
    public boolean isTouching() {
        return touching;
    }
}
