package com.solvora.helpers;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Full-screen picture that zooms with a pinch or a double tap and pans while zoomed. Unzoomed it
 * keeps the scale type it was given; on the first zoom the current image matrix is taken over and
 * the view switches to a matrix scale type, until the zoom goes back to 1.
 */
public class TouchImageViewHelper extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Matrix mMatrix = new Matrix();
    private ScaleType mFitScaleType;
    private float mZoom = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageViewHelper(Context context) {
        this(context, null);
    }

    public TouchImageViewHelper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageViewHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read after super so a scale type from the XML attributes becomes the unzoomed one.
        mFitScaleType = getScaleType();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap while zoomed goes back to fit; otherwise it zooms 2x around the
                // tap.
                if (mZoom > 1f) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mZoom > 1f) {
                    // Scroll distances are previous minus current, so they are negated to move the
                    // image with the finger.
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    keepImageInView();
                    setImageMatrix(mMatrix);
                }
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // A scale type set from outside is the unzoomed one; the matrix type is only used while zoomed.
        if (scaleType != ScaleType.MATRIX) {
            mFitScaleType = scaleType;
            // A new unzoomed scale type ends any zoom.
            mZoom = 1f;
        }
        super.setScaleType(scaleType);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called by the super constructor before the fields exist.
        if (mFitScaleType != null) {
            // A new picture always starts unzoomed.
            resetZoom();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no picture, touches get the plain ImageView handling.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed or pinching, the pager around the picture must not take the gesture.
        if (getParent() != null && (mZoom > 1f || event.getPointerCount() > 1)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Every event is consumed so both detectors see the whole gesture.
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) return;
        // The matrix the fit scale type produced is taken over, so the picture does not jump on
        // the first zoom.
        if (getScaleType() != ScaleType.MATRIX) {
            mMatrix.set(getImageMatrix());
            super.setScaleType(ScaleType.MATRIX);
        }
        // Zoom stays within 1 to 4 and the factor is cut to match: at zoom 3 a factor of 2 clamps
        // to 4, and 4 / 3 is applied.
        float zoom = Math.max(1f, Math.min(mZoom * factor, MAX_ZOOM));
        factor = zoom / mZoom;
        mZoom = zoom;
        // Back at 1 the fit scale type returns, which also drops any pan.
        if (mZoom == 1f) {
            resetZoom();
            return;
        }
        mMatrix.postScale(factor, factor, focusX, focusY);
        keepImageInView();
        setImageMatrix(mMatrix);
    }

    private void resetZoom() {
        mZoom = 1f;
        // super bypasses this class's setScaleType, which would overwrite mFitScaleType.
        if (getScaleType() != mFitScaleType) {
            super.setScaleType(mFitScaleType);
        }
    }

    /**
     * Centres the image on an axis where it is smaller than the view, and otherwise stops it from
     * leaving a gap at an edge.
     */
    private void keepImageInView() {
        Drawable drawable = getDrawable();
        // Intrinsic size mapped through the matrix gives the picture's on-screen bounds.
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(bounds);
        mMatrix.postTranslate(offset(bounds.left, bounds.right, getWidth()), offset(bounds.top, bounds.bottom, getHeight()));
    }

    private static float offset(float start, float end, float viewSize) {
        // Centres a smaller picture: 300 wide in a 1000 view starting at 100 moves by (1000 - 300)
        // / 2 - 100 = 250.
        if (end - start <= viewSize) return (viewSize - (end - start)) / 2 - start;
        // A gap at the start is closed by moving back by its width.
        if (start > 0) return -start;
        // A gap at the end is closed by moving forward to the edge.
        if (end < viewSize) return viewSize - end;
        return 0;
    }
}
