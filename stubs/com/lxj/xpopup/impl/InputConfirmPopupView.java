// Stand-in for XPopup 2.x (com.lxj.xpopup.impl.InputConfirmPopupView): a confirm box with a
// text field; confirm hands the entered text to the listener.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {
    private final OnInputConfirmListener inputConfirmListener;
    private EditText editText;

    public InputConfirmPopupView(@NonNull Context context, CharSequence title, CharSequence content,
                                 OnInputConfirmListener inputConfirmListener, OnCancelListener cancelListener) {
        super(context, title, content, null, null, null, cancelListener, false);
        this.inputConfirmListener = inputConfirmListener;
    }

    @Override
    protected void addBodyViews(LinearLayout box) {
        editText = new EditText(getContext());
        editText.setSingleLine(true);
        editText.setTextColor(textColor());
        box.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        editText.requestFocus();
    }

    @Override
    protected void onConfirmClick() {
        if (inputConfirmListener != null) {
            inputConfirmListener.onConfirm(editText.getText().toString());
        }
    }
}
