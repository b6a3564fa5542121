/*
 * Draws the text in up to two passes over the view's own TextPaint: an outline in STROKE style and
 * the stroke colour, then the normal fill, coloured by the text colour or by a shader built from
 * the foreground drawable. onDraw changes the paint and text colour only for its own passes and
 * puts both back before it returns.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view with an outline (width, colour, join style) drawn under the glyphs, and an optional
 * foreground drawable that fills the glyphs instead of the text colour.
 */
public class MagicTextView extends AppCompatTextView {
    /**
     * Indexed directly by setStrokeStyle, so only 0, 1 and 2 are accepted; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final Paint.Join[] JOINS = {Paint.Join.MITER, Paint.Join.BEVEL, Paint.Join.ROUND};

    /**
     * Zero or negative skips the outline pass entirely.
     */
    private float strokeWidth;
    private int strokeColor = Color.BLACK;
    private Paint.Join strokeJoin = Paint.Join.MITER;
    private Drawable foregroundDrawable;
    private boolean frozen;

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStroke(float width, int color) {
        strokeWidth = width;
        strokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /** 0 miter, 1 bevel, 2 round. */
    public void setStrokeStyle(int style) {
        strokeJoin = JOINS[style];
        invalidate();
    }

    public void setForegroundDrawable(Drawable drawable) {
        foregroundDrawable = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // setTextColor invalidates the view when the colour changes; while frozen is set, the
        // overrides below drop those calls, so the temporary colour swaps in this method do not
        // queue a new draw every frame.
        frozen = true;
        TextPaint paint = getPaint();
        int textColor = getCurrentTextColor();
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(strokeJoin);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
        }
        // Zero width or height is skipped because Bitmap.createBitmap rejects zero sizes; with a
        // foreground set, a new view-sized bitmap is made on every draw.
        if (foregroundDrawable != null && getWidth() > 0 && getHeight() > 0) {
            Bitmap fill = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            foregroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            foregroundDrawable.draw(new Canvas(fill));
            // A shader replaces the paint colour but keeps its alpha, so opaque black lets the
            // drawable show at full strength.
            setTextColor(Color.BLACK);
            paint.setShader(new BitmapShader(fill, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            super.onDraw(canvas);
            paint.setShader(null);
            setTextColor(textColor);
        } else {
            super.onDraw(canvas);
        }
        frozen = false;
    }

    @Override
    public void invalidate() {
        if (!frozen) {
            super.invalidate();
        }
    }

    @Override
    public void requestLayout() {
        if (!frozen) {
            super.requestLayout();
        }
    }
}
