/*
 * Tracks one finger by raw screen position and two fingers by their distance and the vector
 * between them, applying each change to the view's translation, scale and rotation. The last
 * values are kept between events, so each move applies only the change since the previous one.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.Vector2D;

/**
 * Moves the touched view with one finger; with two fingers it also scales it by the change of the
 * fingers' distance and rotates it by the change of their angle.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private float lastX, lastY;
    private float lastSpan;
    private final Vector2D lastVector = new Vector2D();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the view moves under the finger; positions
                // relative to the view would shift as it translates.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                lastVector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    // lastSpan is 0 after a finger lifts, so the next two-finger move only records
                    // the span. Example: span 200 growing to 300 turns scale 1 into 1.5.
                    if (lastSpan > 0) {
                        float scale = view.getScaleX() * span / lastSpan;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    Vector2D vector = new Vector2D();
                    vector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    Vector2D from = new Vector2D();
                    // The old vector is copied before lastVector is overwritten.
                    from.set(lastVector.x, lastVector.y);
                    lastVector.set(vector.x, vector.y);
                    view.setRotation(view.getRotation() + Vector2D.angleBetween(from, vector));
                    lastSpan = span;
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                // Updated in both branches so going back to one finger does not jump by the motion
                // made during the pinch.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastSpan = 0;
                break;
            default:
                break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }
}
