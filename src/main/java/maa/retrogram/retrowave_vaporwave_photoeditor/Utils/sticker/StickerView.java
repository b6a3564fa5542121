/*
 * Holds stickers in a list drawn after the children, so later stickers lie on top and hit tests
 * walk the list backwards. Touch handling is a small state machine. ACTION_DOWN picks ICON, DRAG
 * or NONE, a second finger switches to ZOOM, and ACTION_UP ends the gesture and resets to NONE.
 * Each gesture snapshots the sticker's matrix in downMatrix, and every move rebuilds the matrix
 * from that snapshot, so changes never compound between events. A touched handle icon's event
 * object receives that gesture's down, move and up.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Utils.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import stickers.Sticker;
import stickers.StickerIcon;

/**
 * Layer of stickers drawn over its children. A touch selects the sticker under the finger and
 * drags it (two fingers scale and turn it); the selected sticker shows a frame with the handle
 * icons at its corners. A quick second tap on a sticker is a double tap. While locked, no
 * handles are drawn and touches go to the children.
 */
public class StickerView extends FrameLayout {

    /**
     * Notified of sticker changes and gestures, and set through setOnStickerOperationListener.
     * Every call here is skipped while it is null.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerMoved(Sticker sticker);

        void onCanvasTouched();

        void onStickersCleared();
    }

    /**
     * Gesture modes held in mode; ICON means a handle icon owns the gesture.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, ICON = 3;

    /**
     * Draw order: the last element is drawn on top and is hit first.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The sticker's matrix at gesture start; each move applies its total change to a copy of it.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * The largest finger travel on each axis that still counts as a tap.
     */
    private final int touchSlop;
    private Sticker currentSticker;
    private StickerIcon currentIcon;
    private OnStickerOperationListener listener;
    private boolean locked;
    private boolean constrained;
    private int mode = NONE;
    private float downX, downY;
    private float downDistance, downAngle;
    /**
     * Together with lastClicked, tells a double tap on one sticker apart from two separate single
     * taps.
     */
    private long lastClickTime;
    private Sticker lastClicked;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Fits the sticker into half the view's width and height without enlarging it, then centres
     * it. In a 1000x800 view, a 600x300 sticker gets min(1, 0.83, 1.33) = 0.83, so it becomes
     * 500x250 at (250, 275). Before layout, the sticker keeps an identity matrix at the top-left.
     * The new sticker becomes the selection.
     */
    public StickerView addSticker(Sticker sticker) {
        Matrix matrix = new Matrix();
        if (getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min(1f, Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight()));
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
        }
        sticker.setMatrix(matrix);
        stickers.add(sticker);
        currentSticker = sticker;
        if (listener != null) listener.onStickerAdded(sticker);
        invalidate();
        return this;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Returns the held list itself, unlike setIcons, which stores a copy.
     */
    public List<StickerIcon> getIcons() {
        return icons;
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = new ArrayList<>(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** While constrained, a dragged sticker's centre stays inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Called around a save; stickers keep their size as they are, so there is nothing to do. */
    public void setNeedToScale(boolean needToScale) {
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void resetSelection() {
        currentSticker = null;
        invalidate();
    }

    public void removeCurrentSticker() {
        Sticker removed = currentSticker;
        // Does nothing without a selection; the listener hears of the sticker after it has left
        // the list.
        if (removed == null) return;
        stickers.remove(removed);
        currentSticker = null;
        if (listener != null) listener.onStickerDeleted(removed);
        invalidate();
    }

    public void flipCurrentSticker() {
        if (currentSticker == null) return;
        currentSticker.setFlippedHorizontally(!currentSticker.isFlippedHorizontally());
        if (listener != null) listener.onStickerFlipped(currentSticker);
        invalidate();
    }

    /** Scales and turns the selected sticker as the point (x, y) moves around its centre. */
    public void zoomAndRotateCurrentSticker(float x, float y) {
        // downX, downY and downMatrix come from the ACTION_DOWN that started the handle gesture,
        // so this call is meaningful only between that down and its up.
        if (currentSticker == null) return;
        // Uses the centre and the touch-down point as reference. Centre (100,100), down at
        // (150,100) and the finger now at (100,200) give a scale of 100 / 50 = 2 and a 90-degree
        // turn.
        Matrix matrix = new Matrix(downMatrix);
        float[] centre = {currentSticker.getWidth() / 2f, currentSticker.getHeight() / 2f};
        downMatrix.mapPoints(centre);
        float startDistance = distance(centre[0], centre[1], downX, downY);
        // Skips scaling when the touch-down was exactly on the centre, which would divide by zero.
        if (startDistance > 0) {
            float scale = distance(centre[0], centre[1], x, y) / startDistance;
            matrix.postScale(scale, scale, centre[0], centre[1]);
        }
        matrix.postRotate(angle(centre[0], centre[1], x, y) - angle(centre[0], centre[1], downX, downY), centre[0], centre[1]);
        currentSticker.setMatrix(matrix);
        invalidate();
    }

    public void onZoomFinished() {
        if (listener != null && currentSticker != null) listener.onStickerZoomFinished(currentSticker);
    }

    /** The view with its children and stickers, as shown now. */
    public Bitmap createBitmap() {
        // Because it draws through draw(), the frame and handles are included when a sticker is
        // selected and the view is unlocked.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first and stickers after them in list order, so stickers cover the
        // children.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // The frame and icons are drawn only for a selection, while unlocked and with icons set.
        if (currentSticker == null || locked || icons.isEmpty()) return;
        float[] c = currentSticker.getMappedCorners();
        // Corners 0-1, 0-2, 1-3 and 2-3 are joined, so 0 and 3 are opposite corners, as are 1 and
        // 2.
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[0], c[1], c[4], c[5], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
        // Icons are repositioned every frame to follow the sticker's current corners.
        placeIcons();
        for (StickerIcon icon : icons) {
            icon.draw(canvas);
        }
    }

    private void placeIcons() {
        float[] c = currentSticker.getMappedCorners();
        for (StickerIcon icon : icons) {
            // Gravity serves as a corner index, picking the x, y pair at gravity * 2.
            icon.moveTo(c[icon.getGravity() * 2], c[icon.getGravity() * 2 + 1]);
        }
    }

    private StickerIcon findIcon(float x, float y) {
        if (currentSticker == null || locked) return null;
        // Placed before the hit test so it uses the current corners, even if no frame has been
        // drawn since the sticker moved.
        placeIcons();
        for (StickerIcon icon : icons) {
            if (icon.contains(x, y)) return icon;
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        // Walks backwards so the topmost sticker under the point wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only a touch-down is taken. It is taken from the children when it lands on a handle or a
        // sticker, and the rest of that gesture then comes to onTouchEvent.
        if (locked || event.getActionMasked() != MotionEvent.ACTION_DOWN) return false;
        return findIcon(event.getX(), event.getY()) != null || findSticker(event.getX(), event.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, every event is refused, so touches pass on.
        if (locked) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // Handles are tested before stickers, so a handle lying over another sticker wins.
                currentIcon = findIcon(x, y);
                if (currentIcon != null) {
                    mode = ICON;
                    downMatrix.set(currentSticker.getMatrix());
                    if (currentIcon.getIconEvent() != null) currentIcon.getIconEvent().onActionDown(this, event);
                } else {
                    // A touch-down on empty space clears the selection.
                    currentSticker = findSticker(x, y);
                    if (currentSticker != null) {
                        mode = DRAG;
                        downMatrix.set(currentSticker.getMatrix());
                        if (listener != null) listener.onStickerTouchedDown(currentSticker);
                    } else {
                        mode = NONE;
                        if (listener != null) listener.onCanvasTouched();
                    }
                }
                invalidate();
                // Returns false on empty space, so the view does not receive the rest of that
                // gesture.
                return mode != NONE;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a zoom. The matrix is snapshotted again so the
                // zoom starts from wherever the drag left the sticker.
                if (currentSticker != null && event.getPointerCount() == 2) {
                    mode = ZOOM;
                    downMatrix.set(currentSticker.getMatrix());
                    downDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    downAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each branch rebuilds the matrix from downMatrix using the total change since the
                // gesture began.
                if (mode == ICON && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                } else if (mode == DRAG && currentSticker != null) {
                    Matrix matrix = new Matrix(downMatrix);
                    matrix.postTranslate(x - downX, y - downY);
                    currentSticker.setMatrix(matrix);
                    // Runs after setMatrix and pulls the centre back within the view bounds.
                    if (constrained) keepInside(currentSticker);
                    invalidate();
                } else if (mode == ZOOM && currentSticker != null && event.getPointerCount() >= 2 && downDistance > 0) {
                    // The pivot is the fingers' midpoint. The scale is the ratio of the current
                    // finger gap to the gap at the second touch-down, and the turn is the change
                    // in angle of the line between the fingers.
                    float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
                    float scale = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / downDistance;
                    Matrix matrix = new Matrix(downMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                    matrix.postRotate(angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - downAngle, midX, midY);
                    currentSticker.setMatrix(matrix);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == ICON && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionUp(this, event);
                } else if (mode == DRAG && currentSticker != null) {
                    // Within the slop on both axes the touch counts as a tap; otherwise it is a
                    // drag, reported as moved and then drag finished.
                    if (Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
                        onStickerTapped(currentSticker, event.getEventTime());
                    } else if (listener != null) {
                        listener.onStickerMoved(currentSticker);
                        listener.onStickerDragFinished(currentSticker);
                    }
                } else if (mode == ZOOM && listener != null && currentSticker != null) {
                    listener.onStickerZoomFinished(currentSticker);
                }
                // Reset so the next gesture starts from the choice made at its ACTION_DOWN.
                mode = NONE;
                currentIcon = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void onStickerTapped(Sticker sticker, long time) {
        // With a 300 ms timeout, taps at 1000 and 1200 on one sticker make a double tap.
        // lastClicked is then cleared, so a third tap at 1350 counts as a single click.
        boolean doubleTap = sticker == lastClicked && time - lastClickTime <= ViewConfiguration.getDoubleTapTimeout();
        lastClicked = doubleTap ? null : sticker;
        // The time is kept even with no listener, so the next tap is still judged correctly.
        lastClickTime = time;
        if (listener == null) return;
        if (doubleTap) {
            listener.onStickerDoubleTapped(sticker);
        } else {
            listener.onStickerClicked(sticker);
        }
    }

    /**
     * Clamps the mapped centre into 0..width and 0..height: a centre at (-20, 50) in a 400x300
     * view moves by (20, 0).
     */
    private void keepInside(Sticker sticker) {
        float[] centre = sticker.getMappedCenter();
        float dx = Math.max(0, Math.min(getWidth(), centre[0])) - centre[0];
        float dy = Math.max(0, Math.min(getHeight(), centre[1])) - centre[1];
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Degrees from the first point to the second; with y growing downward, a positive change turns
     * clockwise on screen, matching postRotate.
     */
    private static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
