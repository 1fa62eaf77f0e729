// Stand-in for XPopup 2.x (com.lxj.xpopup.impl.FullScreenPopupView): getImplLayoutId() content
// filling the whole window.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

public class FullScreenPopupView extends BasePopupView {
    public FullScreenPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View onCreateContentView() {
        View view = super.onCreateContentView();
        if (view != null) {
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }
}
