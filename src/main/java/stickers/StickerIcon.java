/*
 * A circular handle whose centre is set with moveTo; the same centre and RADIUS are used both to
 * draw it and to hit-test it, and the listener holds what the handle does.
 */
package stickers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * A handle drawn at one corner of the selected sticker: 0 left-top, 1 right-top, 2 left-bottom,
 * 3 right-bottom.
 */
public class StickerIcon {
    public static final float RADIUS = 30f;

    private final Drawable drawable;
    private final int gravity;
    private StickerIconListener iconEvent;
    /**
     * Centre on the view; stays at (0, 0) until moveTo is called.
     */
    private float x, y;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
        paint.setColor(Color.BLACK);
    }

    public void setIconEvent(StickerIconListener iconEvent) {
        this.iconEvent = iconEvent;
    }

    public StickerIconListener getIconEvent() {
        return iconEvent;
    }

    public int getGravity() {
        return gravity;
    }

    public void moveTo(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public boolean contains(float px, float py) {
        return Math.hypot(px - x, py - y) <= RADIUS;
    }

    public void draw(Canvas canvas) {
        canvas.drawCircle(x, y, RADIUS, paint);
        // The drawable fills a square of side RADIUS centred in the circle: a centre at (100, 100)
        // gives bounds 85 to 115.
        drawable.setBounds((int) (x - RADIUS / 2), (int) (y - RADIUS / 2), (int) (x + RADIUS / 2), (int) (y + RADIUS / 2));
        drawable.draw(canvas);
    }
}
