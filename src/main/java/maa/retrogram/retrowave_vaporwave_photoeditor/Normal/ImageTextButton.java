/*
 * A vertical, centred LinearLayout that creates its own ImageView and TextView in code. It fills
 * them from the layout's src, text and textColor attributes. The getters hand out those two
 * children so callers can change them later.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Normal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;

/**
 * Tool button: an icon over a label, both set from the layout (android:src, android:text).
 */
public class ImageTextButton extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Lets the layout as a whole take clicks and presses.
        setClickable(true);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageTextButton);
        imageView.setImageDrawable(a.getDrawable(R.styleable.ImageTextButton_android_src));
        textView.setText(a.getText(R.styleable.ImageTextButton_android_text));
        // The text colour falls back to opaque white when the attribute is absent.
        textView.setTextColor(a.getColor(R.styleable.ImageTextButton_android_textColor, 0xFFFFFFFF));
        // Recycled only after all three attributes are read, because the TypedArray must not be
        // used afterwards.
        a.recycle();
        // 32 dp in pixels, for example 64 px at density 2, used for the square icon placed above
        // the label.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        addView(imageView, new LayoutParams(size, size));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
