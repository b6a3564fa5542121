package maa.retrogram.retrowave_vaporwave_photoeditor.Utils.Bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;

public class SquareFrameLayout extends FrameLayout {

    private int squareMode;

    public SquareFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.SquareFrameLayout, 0, 0);
        // squareMode defaults to 0, so without the attribute the view is sized square from its
        // width.
        this.squareMode = attributes.getInt(R.styleable.SquareFrameLayout_squareMode, 0);
        attributes.recycle();
    }

    // Mode 0 sizes the view square from its width, any other mode from its height.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.squareMode == 0) {
            // Passing one measure spec for both dimensions makes the width and height equal.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
}
