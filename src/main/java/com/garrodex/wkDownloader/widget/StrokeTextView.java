/*
 * Draws outlined text by painting the laid-out text twice with the view's own TextPaint. onDraw
 * first strokes the Layout in strokeColor, then puts the paint back and lets AppCompatTextView
 * draw the normal text on top. Changing the colour or width redraws. A width of zero or less, or a
 * view not yet laid out, draws plain text only.
 */
package com.garrodex.wkDownloader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * TextView whose text is drawn with an outline: the text layout is drawn once with a stroke in
 * the stroke colour, then the normal text is drawn over it.
 */
public class StrokeTextView extends androidx.appcompat.widget.AppCompatTextView {

    private int strokeColor = Color.WHITE;
    /**
     * The width is in pixels. The constructor derives it from the density, and setStrokeWidth
     * takes pixels too.
     */
    private float strokeWidth;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 默认描边宽度 2dp
        strokeWidth = 2 * getResources().getDisplayMetrics().density;
    }

    public void setStrokeColor(@ColorInt int color) {
        strokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null && strokeWidth > 0) {
            TextPaint paint = getPaint();
            // This is the same paint super.onDraw uses, so its colour, style and width are saved
            // here and restored before the fill. Left changed, the main text would be drawn again
            // as an outline.
            int color = paint.getColor();
            Paint.Style style = paint.getStyle();
            float width = paint.getStrokeWidth();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.save();
            // Layout draws from its own origin, so the canvas is moved past the padding, as the
            // TextView does for its own text.
            canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            paint.setStyle(style);
            paint.setStrokeWidth(width);
            paint.setColor(color);
        }
        super.onDraw(canvas);
    }
}
