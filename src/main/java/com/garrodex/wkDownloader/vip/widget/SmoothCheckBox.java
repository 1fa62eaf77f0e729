/*
 * A round check box drawn in code. Any click toggles the checked flag, setChecked redraws, and
 * onDraw paints either a filled circle in COLOR_CHECKED with a white tick or a ring in
 * COLOR_UNCHECKED. All sizes scale with the view: the radius is half the smaller side and the line
 * width a sixth of the radius.
 */
package com.garrodex.wkDownloader.vip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 圆形勾选框：点击切换选中状态，选中时画实心圆和白色对勾。
 */
public class SmoothCheckBox extends View {

    private static final int COLOR_CHECKED = 0xFF4CAF50;
    private static final int COLOR_UNCHECKED = 0xFFBBBBBB;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private boolean checked;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(v -> toggle());
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 20dp on each side, for example 60px at density 3. resolveSize lowers it to an
        // AT_MOST limit and replaces it with an EXACTLY size.
        int def = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float r = Math.min(w, h) / 2f;
        float stroke = r / 6f;
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLOR_CHECKED);
            canvas.drawCircle(w / 2f, h / 2f, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(0xFFFFFFFF);
            tick.reset();
            tick.moveTo(w / 2f - r * 0.5f, h / 2f);
            tick.lineTo(w / 2f - r * 0.1f, h / 2f + r * 0.4f);
            tick.lineTo(w / 2f + r * 0.5f, h / 2f - r * 0.35f);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(COLOR_UNCHECKED);
            // The ring's radius drops by half the line width, to 27.5 for r 30, so the stroke's
            // outer edge stays inside the view instead of being clipped.
            canvas.drawCircle(w / 2f, h / 2f, r - stroke / 2f, paint);
        }
    }
}
