/*
 * Keeps an array of colours and one selected colour value; onDraw lays the colours out as
 * equal-width bars and onTouchEvent turns the release point back into an index into the same
 * array.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Views.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colour cells. A tap selects the cell under the finger and reports its colour; the
 * selected cell is drawn full height, the others shorter.
 */
public class LineColorPicker extends View {
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    private int selectedColor;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors.length == 0) return;
        float cell = (float) getWidth() / colors.length;
        // Example: width 300 and five colours give 60 px cells, and height 50 gives an inset of
        // 10, so unselected bars span y 10 to 40. Selection matches by value, so repeated colours
        // all draw tall and a colour not in the array makes none tall.
        float inset = getHeight() / 5f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float top = colors[i] == selectedColor ? 0 : inset;
            canvas.drawRect(i * cell, top, (i + 1) * cell, getHeight() - top, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no colours or no width every event is refused; otherwise all are consumed so the
        // release arrives.
        if (colors.length == 0 || getWidth() == 0) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Example: x 299 on a 300 px, five-colour view gives index 4; a release left of or
            // past the view is clamped to the first or last cell. The listener fires even when the
            // colour is unchanged.
            int index = (int) (event.getX() * colors.length / getWidth());
            selectedColor = colors[Math.max(0, Math.min(colors.length - 1, index))];
            invalidate();
            if (listener != null) {
                listener.onColorChanged(selectedColor);
            }
        }
        return true;
    }
}
