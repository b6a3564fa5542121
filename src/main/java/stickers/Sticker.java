/*
 * Places a drawable through one Matrix that maps local coordinates, 0 to getWidth by 0 to
 * getHeight, onto the view; hit testing, corners, centre and rotation all go through it. Flips act
 * only while drawing, as a mirror about the local centre, so they leave the bounds and hit tests
 * unchanged.
 */
package stickers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A picture placed on the StickerView: its drawable, its placement matrix, its flips and alpha.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;
    private boolean flippedVertically;

    public abstract Drawable getDrawable();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getAlpha();

    public abstract Sticker setAlpha(int alpha);

    public Matrix getMatrix() {
        // The live matrix: changes made to it move the sticker.
        return matrix;
    }

    public Sticker setMatrix(Matrix matrix) {
        // Copies the values, so later changes to the argument do not affect the sticker.
        this.matrix.set(matrix);
        return this;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public Sticker setFlippedHorizontally(boolean flipped) {
        flippedHorizontally = flipped;
        return this;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    public Sticker setFlippedVertically(boolean flipped) {
        flippedVertically = flipped;
        return this;
    }

    /** Turns the sticker by the given degrees around its centre. */
    public void rotate(float degrees) {
        float[] centre = getMappedCenter();
        // Pivoting on the centre already mapped to view coordinates keeps the sticker's on-screen
        // middle in place after earlier scaling or moves.
        matrix.postRotate(degrees, centre[0], centre[1]);
    }

    public float[] getMappedCenter() {
        float[] centre = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(centre);
        return centre;
    }

    /** The four corners on the view: left-top, right-top, left-bottom, right-bottom (x, y pairs). */
    public float[] getMappedCorners() {
        float[] corners = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A singular matrix, such as one scaled to zero, cannot be inverted and counts as a miss.
        if (!matrix.invert(inverse)) return false;
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new RectF(0, 0, getWidth(), getHeight()).contains(point[0], point[1]);
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        // Example: a 100 px wide sticker flipped horizontally maps local x 0 to 100 before the
        // matrix applies.
        canvas.scale(flippedHorizontally ? -1 : 1, flippedVertically ? -1 : 1, getWidth() / 2f, getHeight() / 2f);
        getDrawable().setBounds(0, 0, getWidth(), getHeight());
        getDrawable().draw(canvas);
        canvas.restore();
    }
}
