/*
 * A labelled slider: a title, a SeekBar and a text showing the current value, all styled from XML
 * attributes. The constructor inflates the layout first and only then applies the attributes,
 * because applying them writes to the inflated child views. Every progress change, whether from a
 * drag or from setProgress, passes through the internal SeekBar listener. That listener stores the
 * value, shows it as text and forwards it to the one registered ValueChangedListener; releasing
 * the bar forwards the final value.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Normal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;


import com.blankj.utilcode.util.SizeUtils;

public class TextSeekView extends LinearLayout {

    /**
     * Android calls onProgressChanged only when the value actually changes, for drags and
     * setProgress calls alike; fromUser tells the two apart.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            TextSeekView.this.progress = progress;
            TextSeekView.this.valueText.setText("" + progress);
            if (TextSeekView.this.listener != null) {
                TextSeekView.this.listener.onProgressChanged(TextSeekView.this, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Reports the progress read from the bar at release, once per drag, after the series of
        // onProgressChanged calls.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            if (TextSeekView.this.listener != null) {
                TextSeekView.this.listener.onStopTrackingTouch(TextSeekView.this, seekBar.getProgress());
            }
        }
    };
    private TextView centerText;
    private int progress;
    private int seekMax;
    private String text;
    private int textSize;
    private int textColor;
    private TextView titleText;
    private TextView valueText;
    private SeekBar seekBar;
    private ValueChangedListener listener;

    public TextSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews(context);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextSeekView, 0, 0);

        // The defaults are black text, max 100, progress 50 and 10dp text.
        this.textColor = a.getColor(R.styleable.TextSeekView_tsvTextColor, Color.BLACK);
        this.titleText.setTextColor(this.textColor);
        this.valueText.setTextColor(this.textColor);
        this.centerText.setTextColor(this.textColor);

        // The max is set before the progress because SeekBar clamps progress to its current max.
        // With tsvMax 200 and tsvProgress 150, the reverse order would clamp the progress to the
        // default max of 100.
        this.seekMax = a.getInteger(R.styleable.TextSeekView_tsvMax, 100);
        this.seekBar.setMax(this.seekMax);

        this.progress = a.getInteger(R.styleable.TextSeekView_tsvProgress, 50);
        // The SeekBar listener was attached during inflation, so this call already fills the value
        // text when the value changes, while the outer listener is still null.
        this.seekBar.setProgress(this.progress);

        this.text = a.getString(R.styleable.TextSeekView_tsvText);
        this.titleText.setText(this.text);

        // The size is read in pixels, defaulting to 10dp, then turned back into sp for
        // setTextSize; with density and font scale both 2, 10dp gives 20px and then 10sp.
        this.textSize = a.getDimensionPixelSize(R.styleable.TextSeekView_tsvTextSize,
                SizeUtils.dp2px(10.0F));

        int textSizeSp = SizeUtils.px2sp(textSize);
        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        this.valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        this.centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

        a.recycle();
    }

    private void inflateViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_text_seek, this, true);
        this.titleText = findViewById(R.id.tv_text_tsv);
        this.seekBar = findViewById(R.id.sb_seek_tsv);
        this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.valueText = findViewById(R.id.tv_value_tsv);
        this.centerText = findViewById(R.id.tv_center_text_tsv);
    }

    /**
     * Goes through the SeekBar, so the listener chain updates the value text and notifies the
     * listener as on a drag, but with fromUser false.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        this.seekBar.setProgress(this.progress);
    }

    public void setSeekMax(int seekMax) {
        this.seekMax = seekMax;
        this.seekBar.setMax(this.seekMax);
    }

    public void setText(String text) {
        this.text = text;
        this.titleText.setText(this.text);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.titleText.setTextColor(this.textColor);
    }

    /**
     * Reads the bar rather than the field, since the SeekBar may have clamped the value to its
     * max.
     */
    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setOnTextSeekValueChangedListener(ValueChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives each value change and the value at the end of each drag; only one listener is kept,
     * and setting a new one replaces the old.
     */
    public interface ValueChangedListener {
        void onProgressChanged(TextSeekView seekView, int progress, boolean fromUser);

        void onStopTrackingTouch(TextSeekView seekView, int progress);
    }
}
