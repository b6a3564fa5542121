/*
 * Builds three custom views outside any layout, with a bare Robolectric activity as context, and
 * checks how each reads attributes or measures itself. TextSeekView gets its progress, max, text,
 * colour and size from a built attribute set, then reports a progress change to its listener.
 * SquareFrameLayout is measured with exact specs in each of its two modes. ViewDismissListener is
 * shown to work as a lambda target.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Normal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;
import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.Bubble.SquareFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    /**
     * A plain Activity is enough as context; JUnit makes a new test instance per method, so each
     * test gets its own.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void textSeekViewTakesItsAttributesAndReportsProgress() {
        // Attributes go in as strings, as they would from XML, so they pass through normal
        // resource parsing: progress 150 of max 200, colour #FF00FF00, size 20sp.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tsvProgress, "150")
                .addAttribute(R.attr.tsvMax, "200")
                .addAttribute(R.attr.tsvText, "Alpha")
                .addAttribute(R.attr.tsvTextColor, "#FF00FF00")
                .addAttribute(R.attr.tsvTextSize, "20sp")
                .build();
        TextSeekView view = new TextSeekView(activity, attrs);
        SeekBar seekBar = view.findViewById(R.id.sb_seek_tsv);
        TextView title = view.findViewById(R.id.tv_text_tsv);
        TextView value = view.findViewById(R.id.tv_value_tsv);
        assertEquals(200, seekBar.getMax());
        assertEquals(150, view.getProgress());
        assertEquals("Alpha", title.getText().toString());
        assertEquals(0xFF00FF00, value.getCurrentTextColor());
        // getTextSize returns pixels; dividing by scaledDensity converts back to sp, with 0.5
        // allowed for rounding.
        assertEquals(20f, title.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.5f);

        // Slot 0 records onProgressChanged and slot 1 onStopTrackingTouch; only slot 0 is
        // asserted.
        int[] reported = new int[2];
        view.setOnTextSeekValueChangedListener(new TextSeekView.ValueChangedListener() {
            @Override
            public void onProgressChanged(TextSeekView seekView, int progress, boolean fromUser) {
                reported[0] = progress;
            }

            @Override
            public void onStopTrackingTouch(TextSeekView seekView, int progress) {
                reported[1] = progress;
            }
        });
        // Setting progress in code must still fire the listener and update the value text to "42".
        view.setProgress(42);
        assertEquals(42, reported[0]);
        assertEquals("42", value.getText().toString());
    }

    /**
     * Measures with EXACTLY specs and returns the measured width and height; EXACTLY would
     * normally force those sizes, so any difference shows the view overriding them.
     */
    private static int[] measure(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    @Test
    public void squareFrameLayoutIsSquareFromItsWidthOrInTheOtherModeItsHeight() {
        SquareFrameLayout byWidth = new SquareFrameLayout(activity, Robolectric.buildAttributeSet().build());
        // Default mode copies the width: a 100 by 300 spec measures 100 by 100.
        int[] size = measure(byWidth, 100, 300);
        assertEquals(100, size[0]);
        assertEquals(100, size[1]);
        SquareFrameLayout byHeight = new SquareFrameLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.squareMode, "1").build());
        size = measure(byHeight, 100, 300);
        assertEquals(300, size[0]);
        assertEquals(300, size[1]);
    }

    @Test
    public void viewDismissListenerTakesALambdaAndGetsTheView() {
        View[] dismissed = new View[1];
        // Compiles only because ViewDismissListener has a single abstract method.
        app.view.ViewDismissListener listener = view -> dismissed[0] = view;
        View view = new View(activity);
        listener.onDismiss(view);
        assertEquals(view, dismissed[0]);
    }
}
