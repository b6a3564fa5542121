/*
 * Lets the user write text in a speech bubble and returns it as a saved PNG. onCreate wires up the
 * views: tapping the layout opens the keyboard, the two selectors swap the bubble between its left
 * and right backgrounds, and the font and color buttons open dialogs that restyle the text field.
 * Insert captures the sticker layout as a bitmap on the UI thread, and SaveBubbleTask writes it to
 * a hidden folder under the public Pictures directory in the background. It then hands the file
 * path back to the caller as the "bitmapBubble" result extra and finishes. The dialogs, the
 * handlers and the task share state through the colorDialog, fontDialog, textColor and imagePath
 * fields.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Utils.Bubble;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ImageUtils;
import com.victorminerva.widget.edittext.AutofitEdittext;

import theme.ThemeInitializer;

import app.talririo.ProgressDialogs;

import app.filterpicker.FontListAdapter;

import java.io.File;
import java.io.IOException;

import events.SaveEvents;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;
import maa.retrogram.retrowave_vaporwave_photoeditor.Views.colorpicker.LineColorPicker;

import locale.LocaleWrapper;

public class BubbleControl extends AppCompatActivity implements View.OnClickListener {
    private FrameLayout insertButton;
    private Dialog colorDialog, fontDialog;
    ImageView colorTextButton,fontButton;
    private AutofitEdittext textInput;
    Button imageButton;
    ImageButton closeButton;
    private FrameLayout stickerLayout;
    /**
     * Set by SaveBubbleTask on its background thread and returned as the task result; it stays
     * null until a save gets as far as building the file path.
     */
    String imagePath = null;
    /**
     * Changes only through onColorPicked, so pressing OK without picking anything applies the
     * previous value, which is black at first.
     */
    private int textColor = Color.BLACK;

    private ImageView leftSelector;
    private ImageView rightSelector;

    /**
     * The cursor is hidden so it is not drawn into the capture, then shown again afterwards. The
     * cache is copied with createBitmap before caching is disabled, because disabling the drawing
     * cache releases the cached bitmap.
     */
    private Bitmap createBubbleBitmap() throws IOException {
        textInput.clearComposingText();
        textInput.setCursorVisible(false);
        stickerLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(stickerLayout.getDrawingCache());
        stickerLayout.setDrawingCacheEnabled(false);
        textInput.setCursorVisible(true);
        return bitmap;
    }

    /**
     * Its result is the saved file's absolute path, and onPostExecute checks that path against the
     * disk before returning it to the caller.
     */
    public class SaveBubbleTask extends AsyncTask<Bitmap, String, String> {
        Context context;

        SaveBubbleTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            Bitmap bitmap = bitmaps[0];
            // The current time in milliseconds makes each name unique per save, so earlier bubbles
            // are not overwritten.
            String filename = "Bubble" + System.currentTimeMillis() + ".png";
            // The leading dot in ".Bubble" marks a hidden folder, and mkdirs also creates any
            // missing parent directories.
            File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/.Bubble");
            boolean isDirectoryCreated = pictureDir.exists();
            if (!isDirectoryCreated) {
                isDirectoryCreated = pictureDir.mkdirs();
            }
            if (isDirectoryCreated) {
                File file = new File(pictureDir, filename);
                imagePath = file.getAbsolutePath();
                ImageUtils.save(bitmap, imagePath, Bitmap.CompressFormat.PNG);
            }
            // If the folder could not be created, nothing is written and imagePath keeps whatever
            // value it already had.
            return imagePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up from here until onPostExecute dismisses it, whatever
            // the outcome.
            ProgressDialogs.show(BubbleControl.this, BubbleControl.this.getResources().getString(R.string.ei_processing), null);
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            ProgressDialogs.dismiss();
            // With no path (an empty path names no file) or no file on disk, the activity stays
            // open and says so.
            File file = new File(path == null ? "" : path);
            if (file.exists()) {
                SaveEvents.onImageSaved(BubbleControl.this);
                Intent intent = new Intent();
                intent.putExtra("bitmapBubble",path);
                // The caller receives RESULT_OK with the path in "bitmapBubble" only when the file
                // exists. Every other way of leaving this activity finishes without a result.
                setResult(RESULT_OK,intent);
                finish();

            } else {
                Toast.makeText(BubbleControl.this, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }










    /**
     * Returns 15 resolved colors, starting with white and then black, for the picker in
     * showColorDialog.
     */
    public static int[] getPaletteColors(Context context) {
        return new int[]{
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.black),
                ContextCompat.getColor(context, R.color.md_red_500),
                ContextCompat.getColor(context, R.color.md_purple_500),
                ContextCompat.getColor(context, R.color.md_deep_purple_500),
                ContextCompat.getColor(context, R.color.md_blue_500),
                ContextCompat.getColor(context, R.color.md_light_blue_500),
                ContextCompat.getColor(context, R.color.md_cyan_500),
                ContextCompat.getColor(context, R.color.md_teal_500),
                ContextCompat.getColor(context, R.color.md_green_500),
                ContextCompat.getColor(context, R.color.md_yellow_500),
                ContextCompat.getColor(context, R.color.md_orange_500),
                ContextCompat.getColor(context, R.color.md_deep_orange_500),
                ContextCompat.getColor(context, R.color.md_brown_500),
                ContextCompat.getColor(context, R.color.md_blue_grey_500)
        };
    }

    private void onColorOkClicked(View view)
    {
        // Skips dismissing the dialog and touching the views once the activity is already
        // finishing.
        if (!isFinishing()) {
            // A color value of 0 (fully transparent) is treated as no choice: the dialog still
            // closes, but the text keeps its color and a toast asks the user to pick one.
            if (textColor != 0){
                colorDialog.dismiss();
                textInput.setTextColor(textColor);
            }
            else {
                colorDialog.dismiss();
                Toast.makeText(this, getResources().getString(R.string.please_color), Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void onTextInputClicked(View view)
    {
        textInput.requestFocus();
        // The service is checked for null before the cast, so a missing input service just skips
        // the keyboard toggle.
        if (getSystemService(Context.INPUT_METHOD_SERVICE) != null)
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void onInsertClicked(View view) {
        // Empty text is rejected with a toast. Otherwise the bitmap is captured here on the UI
        // thread, and only the file write runs in the task.
        if (textInput.getText().toString().isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.empty_text), Toast.LENGTH_SHORT).show();
        }else {
            try {
                new SaveBubbleTask(this).execute(createBubbleBitmap());
            } catch (IOException e) {
                // A capture failure is only logged, so the user sees nothing and the activity
                // stays open.
                e.printStackTrace();
            }
        }

    }

    private void applyFont(EditText target, String fontName) {
        // Fonts are loaded from the assets folder: a selected name "x.ttf" resolves to
        // "fonts/x.ttf".
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
        target.setTypeface(tf);
        // fontDialog must already be set by showFontDialog, or this dismiss has no dialog to
        // close.
        fontDialog.dismiss();
    }

    private void showFontDialog(EditText target) {
        // A new dialog is built on each call and stored in fontDialog so that applyFont can close
        // it once a font is chosen.
        fontDialog = new Dialog(this);
        fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fontDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        fontDialog.setCancelable(true);
        fontDialog.setContentView(R.layout.font_chooser_dialog);
        RecyclerView listView = fontDialog.findViewById(R.id.listview);
        // A grid with a span count of 1 lays the fonts out as a single column.
        listView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        listView.hasFixedSize();
        FontListAdapter fontListAdapter = new FontListAdapter(getApplicationContext());
        listView.setAdapter(fontListAdapter);
        fontListAdapter.setOnFontSelectedListener(fontName -> applyFont(target,fontName));
        fontDialog.show();
    }

    public void showColorDialog() {
        colorDialog = new Dialog(this);
        colorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        colorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be cancelled, so it closes only through the OK or Cancel button. Both
        // handlers dismiss the dialog stored in colorDialog.
        colorDialog.setCancelable(false);
        colorDialog.setContentView(R.layout.colorpicker);
        Button okColor = colorDialog.findViewById(R.id.ok);
        Button cancelColor = colorDialog.findViewById(R.id.cancel);
        okColor.setOnClickListener(view -> onColorOkClicked(view));
        cancelColor.setOnClickListener(view -> onColorCancelClicked(view));
        LineColorPicker lineColorPicker = colorDialog.findViewById(R.id.picker);
        lineColorPicker.setColors(getPaletteColors(getApplicationContext()));
        // The picker starts on white even though textColor starts as black, and textColor updates
        // only when the listener fires.
        lineColorPicker.setSelectedColor(Color.WHITE);
        lineColorPicker.setOnColorChangedListener(color -> onColorPicked(color));
        colorDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            // Each selector sets the bubble background on the text field, gives itself the circle
            // border and resets the other selector to plain black, so only one appears selected at
            // a time.
            case R.id.selector_left_dialog:
                textInput.setBackgroundResource(R.drawable.pixel_bubble);
                leftSelector.setBackgroundResource(R.drawable.border_circle);
                rightSelector.setBackgroundColor(getResources().getColor(R.color.black));
                break;

            case R.id.selector_right_dialog:
                textInput.setBackgroundResource(R.drawable.pixel_bubble_right);
                rightSelector.setBackgroundResource(R.drawable.border_circle);
                leftSelector.setBackgroundColor(getResources().getColor(R.color.black));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views use it.
        ThemeInitializer.apply(this);
        // Window features must be requested before content is set, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pixel_speech_bubble);
        insertButton = findViewById(R.id.insert_btn);
        closeButton = findViewById(R.id.close);
        colorTextButton = findViewById(R.id.colortext);
        fontButton = findViewById(R.id.font);
        imageButton = findViewById(R.id.image_ic);
        textInput = findViewById(R.id.editText);
        // New text starts in the bundled speech_accent font in bold, and applyFont replaces that
        // typeface later.
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/speech_accent.ttf"),Typeface.BOLD);
        stickerLayout = findViewById(R.id.sticker);
        leftSelector = findViewById(R.id.selector_left_dialog);
        rightSelector = findViewById(R.id.selector_right_dialog);
        RelativeLayout mainLayout = findViewById(R.id.layout);

        leftSelector.setOnClickListener(this);
        rightSelector.setOnClickListener(this);

        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // After any edit, the hint is replaced by a single space so the original hint
                // never reappears, even if the text is cleared.
                textInput.setHint(" ");
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

                // Wrap-content size with centered gravity lets the field, and the bubble
                // background drawn on it, shrink and grow with the text inside the sticker layout.
                layoutParams.gravity = Gravity.CENTER;


                textInput.setLayoutParams(layoutParams);
            }
        });

        mainLayout.setOnClickListener(view -> onTextInputClicked(view));
        closeButton.setOnClickListener(view -> onCloseClicked(view));
        imageButton.setOnClickListener(view -> onInsertClicked(view));
        fontButton.setOnClickListener(view -> onFontClicked(view));
        colorTextButton.setOnClickListener(view -> onColorTextClicked(view));
    }

    private void onColorCancelClicked(View view)
    {
        colorDialog.dismiss();
    }

    private void onColorPicked(int colorPicked) {
        textColor = colorPicked;
    }

    private void onCloseClicked(View view)
    {
        this.finish();
    }

    private void onFontClicked(View view)
    {
        showFontDialog(textInput);
    }

    private void onColorTextClicked(View view)
    {
        showColorDialog();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before it is passed to super, so resources and strings
        // resolve through the wrapped context.
        Context context = LocaleWrapper.wrap(newBase);
        super.attachBaseContext(context);
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult gives the caller RESULT_CANCELED, the same as the close
        // button.
        this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
