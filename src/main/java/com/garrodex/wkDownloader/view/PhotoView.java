/*
 * Shows a picture that can be pinched, double-tapped and dragged once enable() has been called.
 * Three matrices work together: baseMatrix fits the drawable into the view, zoomMatrix holds the
 * user's zoom and pan on top of that fit, and drawMatrix is their product, handed to
 * setImageMatrix. Both gesture detectors change only zoomMatrix and then call applyMatrix, which
 * pulls the picture back so it fills the view or sits centred in it. resetMatrix rebuilds the fit
 * and drops any zoom whenever the image or the view size changes. Before enable(), the view acts
 * as a plain FIT_CENTER image view and hands touches to the superclass.
 */
package com.garrodex.wkDownloader.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放图片：after enable(), pinch or double tap zooms (1x to 4x) and a zoomed picture can be
 * dragged; at 1x the picture is fitted and centred, and swipes go to the parent (the pager).
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /**
     * The fit of the drawable's intrinsic bounds into the padded view area. It stays the identity
     * while there is no drawable or no size yet.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Applied after the fit, so its scale is the zoom relative to the fitted size: 1 means fitted,
     * and 2.5 means 2.5 times the fitted size.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * A scratch rectangle reused for the picture's on-screen bounds, so no rectangle is allocated
     * on each gesture step.
     */
    private final RectF rect = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private boolean zoomEnabled = false;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Until enable() switches the scale type to MATRIX, the framework does the fitting itself.
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Turns zooming on. */
    public void enable() {
        // A second call keeps the existing detectors and the current zoom.
        if (zoomEnabled) {
            return;
        }
        zoomEnabled = true;
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so the zoom stays between 1x and 4x. At zoom 3, a factor
                // of 1.5 would give 4.5, so it becomes 4/3 and the zoom lands exactly on 4.
                float factor = detector.getScaleFactor();
                float scale = getScale();
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                } else if (scale * factor < 1f) {
                    factor = 1f / scale;
                }
                // Scaling about the focus point keeps the spot between the fingers under the
                // fingers.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 threshold, rather than 1, absorbs float rounding after a pinch back to
                // 1x. When zoomed in, a double tap returns to the fit; otherwise it zooms 2.5x
                // around the tapped point.
                if (getScale() > 1.01f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x the scroll is not consumed, so the picture cannot be panned while it is
                // fitted.
                if (getScale() <= 1.01f) {
                    return false;
                }
                // distanceX and distanceY are the previous position minus the current one, so the
                // picture moves by their negation to follow the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        // setImageMatrix only takes effect with the MATRIX scale type. resetMatrix then builds the
        // fit that FIT_CENTER used to provide.
        setScaleType(ScaleType.MATRIX);
        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called by the super constructor too, before the fields exist.
        if (zoomMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (zoomMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size needs a new fit, and any zoom is dropped.
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed in, the parent must not take the drag as a page swipe.
        ViewParent parent = getParent();
        if (parent != null) {
            // The parent is also blocked during a pinch at 1x, so the second finger does not start
            // a page swipe.
            parent.requestDisallowInterceptTouchEvent(getScale() > 1.01f || event.getPointerCount() > 1);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private float getScale() {
        // zoomMatrix only ever receives uniform scales and translations, so MSCALE_X alone gives
        // the current zoom.
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void resetMatrix() {
        zoomMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable, no laid-out size or no positive intrinsic size, baseMatrix stays the
        // identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // Before enable(), FIT_CENTER does the drawing, so no matrix is set.
        if (zoomEnabled) {
            applyMatrix();
        }
    }

    /** Keeps the zoomed picture over the view: no empty border where the picture is larger. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            // Mapping the intrinsic bounds through the combined matrix gives where the picture
            // lands on screen.
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float width = getWidth();
            float height = getHeight();
            float dx = 0;
            float dy = 0;
            // Each axis is handled separately. A picture no wider than the view is centred; a
            // wider one is pushed until no gap shows at an edge. With a view width of 1000, a
            // 2500-wide picture whose left edge is at 100 moves by -100. An 800-wide picture with
            // its left edge at 50 moves by 50, so it sits at 100.
            if (rect.width() <= width) {
                dx = (width - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < width) {
                dx = width - rect.right;
            }
            if (rect.height() <= height) {
                dy = (height - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
            // The correction goes into zoomMatrix, so later gestures start from the corrected
            // position; drawMatrix is then rebuilt to include it.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
        } else {
            // With no drawable there is nothing to fit, so an identity matrix is set.
            drawMatrix.reset();
        }
        setImageMatrix(drawMatrix);
    }
}
