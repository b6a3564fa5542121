package maa.retrogram.retrowave_vaporwave_photoeditor.Views.CollageViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The editors' picture layer: the edited image, moved by ImageTouchListener.
 */
public class CollageView extends AppCompatImageView {
    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
