/*
 * Builds a centred toast whose view is made in code. The Builder collects a message and a success
 * flag, and create() makes a new MMToast with that view, the given duration and centre gravity.
 * buildView lays out a horizontal card with a rounded background, a small round badge and the
 * message in white. Every size goes through dp(), so the card scales with screen density. Each
 * create() call builds a fresh view and toast, so one Builder can make several toasts.
 */
package com.garrodex.wkDownloader.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with a small rounded dark card: a round mark (a tick for success, '!' otherwise) and the
 * message. The view is built in code.
 */
public class MMToast extends Toast {

    public MMToast(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Defaults to false, so a builder without setSuccess shows the '!' badge. A message never
         * set leaves the text view empty.
         */
        private boolean isSuccess;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setSuccess(boolean isSuccess) {
            this.isSuccess = isSuccess;
            return this;
        }

        /**
         * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
         */
        public MMToast create(int duration) {
            MMToast toast = new MMToast(context);
            toast.setView(buildView());
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            return toast;
        }

        /** A short toast. */
        public MMToast create2() {
            return create(Toast.LENGTH_SHORT);
        }

        private LinearLayout buildView() {
            LinearLayout card = new LinearLayout(context);
            card.setOrientation(LinearLayout.HORIZONTAL);
            card.setGravity(Gravity.CENTER_VERTICAL);
            card.setPadding(dp(16), dp(12), dp(16), dp(12));
            GradientDrawable cardBg = new GradientDrawable();
            cardBg.setColor(0xE6323232);
            cardBg.setCornerRadius(dp(10));
            card.setBackground(cardBg);

            TextView mark = new TextView(context);
            mark.setText(isSuccess ? "\u2713" : "!");
            mark.setTextColor(Color.WHITE);
            mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mark.setGravity(Gravity.CENTER);
            GradientDrawable markBg = new GradientDrawable();
            // An oval background on the square 20dp view makes the badge round.
            markBg.setShape(GradientDrawable.OVAL);
            markBg.setColor(isSuccess ? 0xFF22C55E : 0xFFF59E0B);
            mark.setBackground(markBg);
            LinearLayout.LayoutParams markParams = new LinearLayout.LayoutParams(dp(20), dp(20));
            markParams.rightMargin = dp(8);
            card.addView(mark, markParams);

            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            card.addView(text, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return card;
        }

        /**
         * applyDimension multiplies by the density and the int cast truncates: dp(10) at density
         * 2.75 is 27.5, so 27px.
         */
        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
