/*
 * PointF with in-place normalisation and a signed angle between two vectors.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Utils;

import android.graphics.PointF;

public class Vector2D extends PointF {
    /**
     * A zero vector divides 0 by 0, leaving both components NaN.
     */
    public void normalize() {
        float magnitude = (float)Math.sqrt(x * x + y * y);
        x /= magnitude;
        y /= magnitude;
    }

    /**
     * Result is in degrees, for example (1,0) to (0,1) gives 90; both arguments are normalised in
     * place.
     */
    public static float angleBetween(Vector2D from, Vector2D to) {
        from.normalize();
        to.normalize();
        return (float)((Math.atan2(to.y, to.x) - Math.atan2(from.y, from.x)) * (180.0 / Math.PI));
    }
}
