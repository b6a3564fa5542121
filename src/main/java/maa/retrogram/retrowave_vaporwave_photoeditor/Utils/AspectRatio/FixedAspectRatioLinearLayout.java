package maa.retrogram.retrowave_vaporwave_photoeditor.Utils.AspectRatio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Keeps the ratio width:height set with setmAspectRatioWidth / setmAspectRatioHeight, as large
 * as the space it is given allows. Its children fill that frame.
 */
public class FixedAspectRatioLinearLayout extends LinearLayout {
    private int mAspectRatioWidth = 1;
    private int mAspectRatioHeight = 1;

    public FixedAspectRatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmAspectRatioWidth(int width) {
        mAspectRatioWidth = width;
        requestLayout();
    }

    public void setmAspectRatioHeight(int height) {
        mAspectRatioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width * mAspectRatioHeight / mAspectRatioWidth;
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > maxHeight) {
            height = maxHeight;
            width = height * mAspectRatioWidth / mAspectRatioHeight;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * A parent may stretch this layout between anchors; the children then keep the measured,
     * ratio-true size, centred.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = (r - l - getMeasuredWidth()) / 2;
        int top = (b - t - getMeasuredHeight()) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(left, top, left + getMeasuredWidth(), top + getMeasuredHeight());
        }
    }
}
