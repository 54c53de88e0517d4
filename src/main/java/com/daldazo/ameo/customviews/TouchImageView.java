package com.daldazo.ameo.customviews;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its image fitted and centred, and lets the user pinch to zoom (up to
 * MAX_ZOOM), drag the zoomed image and double-tap to zoom in or back out. Every new image starts
 * unzoomed. While zoomed, horizontal drags go to the image until its edge is reached, so a
 * surrounding ViewPager only pages once the image can't move further.
 */
public class TouchImageView extends ImageView {

    /**
     * Zoom is relative to the fitted image, so 1 means fitted and 4 means four times the fitted
     * size.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    /**
     * Fits the drawable into the view; the user's zoom and drag are applied on top of it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's zoom and pan, applied after baseMatrix. It only ever gets uniform scales, so
     * MSCALE_X alone gives the zoom.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Scratch matrix, reused for base times zoom on every update.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Buffer reused by getZoom so no array is allocated on each touch event.
     */
    private final float[] matrixValues = new float[9];
    private final RectF imageRect = new RectF();

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // setImageMatrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Without true here, GestureDetector delivers no scroll or double tap for the
                // gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // No panning during a pinch or at fitted size. applyMatrix would re-centre an
                // unzoomed image anyway.
                if (scaleDetector.isInProgress() || getZoom() <= 1f) {
                    return false;
                }
                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to follow the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap switches between the two states: from any zoom it goes back to
                // fitted, from fitted it zooms 2x around the tap.
                if (getZoom() > 1f) {
                    zoomMatrix.reset();
                    applyMatrix();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This is only called once a second tap has failed to come, so a double tap never
                // also clicks.
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called from the super constructor before init, when the matrices are not set yet.
        if (zoomMatrix != null) {
            // A new image always starts unzoomed.
            zoomMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The base fit depends on the view size, so it is recomputed whenever the size changes.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true keeps the rest of the gesture coming to
        // this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // When unzoomed, the view reports that it can't scroll, so a parent ViewPager pages right
        // away.
        if (getDrawable() == null || getZoom() <= 1f) {
            return false;
        }
        mapImageRect();
        if (direction > 0) {
            // The 0.5 px tolerance absorbs float rounding: a right edge at 1080.3 in a 1080 px
            // view counts as reached.
            return imageRect.right > getWidth() + 0.5f;
        }
        return imageRect.left < -0.5f;
    }

    private float getZoom() {
        zoomMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Zooms by factor around the focus point, keeping the total zoom between 1 and MAX_ZOOM.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        float zoom = getZoom();
        // The result is clamped to 1..MAX_ZOOM. From 3 with a factor of 2, the target is 4, so the
        // step is 4/3. zoom is never 0, because the matrix starts and resets at 1.
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        zoomMatrix.postScale(target / zoom, target / zoom, focusX, focusY);
        applyMatrix();
    }

    /**
     * Sets the base matrix that fits the drawable inside the view, centred.
     */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        // Sizes exclude padding. Both the fit here and the bounds in applyMatrix use this inner
        // size.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            // No intrinsic size (a colour, for example): it fills the view.
            drawableWidth = viewWidth;
            drawableHeight = viewHeight;
        }
        // CENTER scales uniformly so the whole drawable fits, then centres it on the other axis.
        baseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
                new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        // Re-applies the bounds so an existing zoom stays valid against the new fit.
        applyMatrix();
    }

    /**
     * Fills imageRect with the drawable's on-screen bounds under base and zoom. It uses the same
     * fallback size as updateBaseMatrix so the two agree. The caller must make sure there is a
     * drawable.
     */
    private void mapImageRect() {
        Drawable drawable = getDrawable();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            drawableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            drawableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        }
        imageRect.set(0, 0, drawableWidth, drawableHeight);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        drawMatrix.mapRect(imageRect);
    }

    /**
     * Keeps the zoomed image covering the view (or centred on an axis where it is smaller than
     * the view), then draws it with base and zoom combined.
     */
    private void applyMatrix() {
        if (getDrawable() == null) {
            return;
        }
        mapImageRect();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The correction is folded into zoomMatrix, so it persists into later pans and zooms.
        zoomMatrix.postTranslate(correction(imageRect.left, imageRect.right, viewWidth),
                correction(imageRect.top, imageRect.bottom, viewHeight));
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    private static float correction(float start, float end, float viewSize) {
        float size = end - start;
        // A 600 px image starting at 100 in a 1000 px view moves by 200 - 100 = 100, so it starts
        // at 200 and is centred.
        if (size <= viewSize) {
            return (viewSize - size) / 2f - start;
        }
        // A larger image may not show a gap: an edge that has come inside the view is pulled back
        // to the view's edge.
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0f;
    }
}
