/*
 * Keeps two rectangles in view coordinates: imageRect, where the bitmap is drawn scaled uniformly
 * and centred, and frame, the crop area kept inside it. layoutImage rebuilds both when the bitmap
 * or view size changes, onTouchEvent edits frame, and getCroppedBitmap maps frame back to bitmap
 * pixels through the same scale.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the whole image with a crop frame over it. Dragging near a corner moves that corner,
 * dragging inside moves the frame; the frame stays on the image.
 */
public class CropImageView extends View {
    private static final float CORNER_TOUCH = 48f;
    private static final float MIN_SIZE = 24f;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    /**
     * -1 when no corner is held; otherwise 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom,
     * in findCorner's order.
     */
    private int corner = -1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
        framePaint.setColor(Color.WHITE);
        shadePaint.setColor(0x99000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        // Called from both setImageBitmap and onSizeChanged because either can come first; it
        // waits until a bitmap and a size both exist, and resets the frame each time.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        // Example: a 1000x800 view and a 2000x1000 bitmap give scale 0.5, imageRect
        // (0,150)-(1000,650) and, inset by a tenth of each side, frame (100,200)-(900,600).
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        frame.set(imageRect);
        frame.inset(w / 10, h / 10);
        invalidate();
    }

    /** The part of the image inside the frame, at the image's own resolution. */
    public Bitmap getCroppedBitmap() {
        // Scaling is uniform, so one factor from the widths serves both axes; in the layout
        // example it is 2, giving left 200, top 100 and 1600 by 800 pixels. Math.min stops
        // rounding from reaching past the bitmap edge and Math.max keeps sizes at least 1, which
        // createBitmap requires. Needs a bitmap and a laid-out view first.
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.round((frame.left - imageRect.left) * scale);
        int top = Math.round((frame.top - imageRect.top) * scale);
        int width = Math.min(bitmap.getWidth() - left, Math.round(frame.width() * scale));
        int height = Math.min(bitmap.getHeight() - top, Math.round(frame.height() * scale));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), imageRect, Matrix.ScaleToFit.FILL);
        canvas.drawBitmap(bitmap, matrix, null);
        // Top and bottom bands span the image's full width and the side strips only the frame's
        // height, so the shaded areas never overlap.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = findCorner(x, y);
                lastX = x;
                lastY = y;
                // Returning false when the press misses both the corners and the frame leaves the
                // rest of that gesture unhandled here.
                return corner >= 0 || frame.contains(x, y);
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                // A held corner moves its two edges; each edge stays on the image and at least
                // MIN_SIZE from its opposite edge. Example: right edge 900 and the left edge
                // dragged to 890 clamps left to 876.
                if (corner == 0 || corner == 2) frame.left = clamp(frame.left + dx, imageRect.left, frame.right - MIN_SIZE);
                if (corner == 1 || corner == 3) frame.right = clamp(frame.right + dx, frame.left + MIN_SIZE, imageRect.right);
                if (corner == 0 || corner == 1) frame.top = clamp(frame.top + dy, imageRect.top, frame.bottom - MIN_SIZE);
                if (corner == 2 || corner == 3) frame.bottom = clamp(frame.bottom + dy, frame.top + MIN_SIZE, imageRect.bottom);
                if (corner < 0) {
                    // Dragging inside shifts the whole frame, each shift cut to the room left
                    // before the image edge: a frame 100 px from the image's left edge moves left
                    // at most 100 px.
                    frame.offset(clamp(dx, imageRect.left - frame.left, imageRect.right - frame.right),
                            clamp(dy, imageRect.top - frame.top, imageRect.bottom - frame.bottom));
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                corner = -1;
                return true;
        }
    }

    private int findCorner(float x, float y) {
        float[] corners = {frame.left, frame.top, frame.right, frame.top, frame.left, frame.bottom, frame.right, frame.bottom};
        for (int i = 0; i < 4; i++) {
            // The first corner within CORNER_TOUCH wins; on a frame under about 96 px across the
            // zones overlap and the lower index takes the touch.
            if (Math.hypot(x - corners[i * 2], y - corners[i * 2 + 1]) <= CORNER_TOUCH) return i;
        }
        return -1;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
