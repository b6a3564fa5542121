/*
 * Keeps a zoom matrix in view coordinates that the pinch detector scales and single-finger moves
 * translate. Each time, applyZoom combines a centre-fit of the drawable with that zoom and sets
 * the result as the image matrix. The scale field tracks the total zoom factor so each pinch step
 * can be clamped.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Normal;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that zooms with a pinch (between 1x and 5x, around the fingers) and pans with one
 * finger while zoomed.
 */
public class PinchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 5f;
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so scale stays between 1 and 5: at scale 4, a pinch factor of
                // 1.5 becomes min(1.5, 5 / 4) = 1.25, ending at 5.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
    }

    private void applyZoom() {
        // Back at 1x, the zoom and any pan are dropped, so the image returns to its fitted
        // position.
        if (scale <= 1f) {
            zoom.reset();
            scale = 1f;
        }
        setScaleType(ScaleType.MATRIX);
        // Rebuilt on every call from the drawable's intrinsic size and the view size, so a new
        // drawable or view size is picked up at the next zoom or pan.
        Matrix fit = new Matrix();
        if (getDrawable() != null) {
            fit.setRectToRect(new android.graphics.RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                    new android.graphics.RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // The zoom is applied after the fit, so its focus point and pan are in view pixels.
        fit.postConcat(zoom);
        setImageMatrix(fit);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first, so isInProgress below already reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger, with no pinch under way and while zoomed in.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && scale > 1f) {
                    zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyZoom();
                }
                // Updated on every move, so the next pan step is measured from here rather than
                // from the touch-down.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Claims every touch so the later events of the gesture reach this view.
        return true;
    }
}
