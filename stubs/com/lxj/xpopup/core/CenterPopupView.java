// Stand-in for XPopup 2.x (com.lxj.xpopup.core.CenterPopupView): getImplLayoutId() content,
// centred in the window, kept 24dp off the sides when its width is match_parent.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lxj.xpopup.util.XPopupUtils;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View onCreateContentView() {
        View view = super.onCreateContentView();
        if (view != null && view.getLayoutParams() instanceof MarginLayoutParams
                && view.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            int side = XPopupUtils.dp2px(getContext(), 24);
            lp.leftMargin = Math.max(lp.leftMargin, side);
            lp.rightMargin = Math.max(lp.rightMargin, side);
        }
        return view;
    }
}
