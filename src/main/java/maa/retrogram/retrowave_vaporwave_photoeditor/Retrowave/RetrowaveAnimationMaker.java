/*
 * Turns a photo into an animated GIF editor. The photo comes from the IMAGE_PATH extra and sits
 * over a playing background GIF. It can take duo-tone or poster-art filters with optional lines
 * and shadow layers, and it collects stickers from picked images, two text dialogs and a bubble
 * screen. Filters run in AsyncTasks whose output goes through normalizeBitmap and showPreview into
 * imageView. Shared fields carry state between steps: sourceBitmap feeds every filter,
 * filteredBitmap and popArtBitmap let the checkboxes re-layer without refiltering, and lineOffset
 * must be set before a shadow task starts. Saving renders stickerView once per background frame
 * and encodes those renders with GifEncoder.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.waynejo.androidndkgif.GifEncoder;

import filters.FilterPresets;
import filters.FilterProcessor;

import app.talririo.AdManager;
import app.talririo.BitmapCropper;
import app.talririo.ColorTheme;
import app.talririo.ImageUrlList;
import app.talririo.MediaPicker;
import app.talririo.ProgressDialogs;
import app.talririo.SetupHelper;
import app.talririo.StickerRenderer;
import app.talririo.TextBitmapFactory;

import app.filterpicker.FilterColorAdapter;
import app.filterpicker.FilterImageAdapter;
import app.filterpicker.FontListAdapter;
import app.filterpicker.FontPreviewAdapter;
import app.filterpicker.ImageUrlAdapter;

import com.blankj.utilcode.util.StringUtils;
import theme.ThemeInitializer;

import app.listener.OnColorThemeClickListener;

import stickers.DrawableSticker;
import stickers.Sticker;
import stickers.StickerDeleteAction;
import stickers.StickerFlipAction;
import stickers.StickerIcon;
import stickers.StickerIconListener;

import app.colorfx.ColorFilterFactory;

import touch.ImageTouchListener;

import locale.LocaleWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;
import maa.retrogram.retrowave_vaporwave_photoeditor.Normal.ImageTextButton;
import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.AspectRatio.AspectRatio;
import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.Bubble.BubbleControl;
import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.sticker.StickerScaleAction;
import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.sticker.StickerView;
import maa.retrogram.retrowave_vaporwave_photoeditor.Views.CollageViews.CollageView;
import maa.retrogram.retrowave_vaporwave_photoeditor.Views.MagicTextView;
import maa.retrogram.retrowave_vaporwave_photoeditor.Views.colorpicker.LineColorPicker;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Receives sticker bitmaps and add-image requests from StickerEmojiDialog, and background GIF
 * choices from GifPickerDialog, through the two listener interfaces.
 */
public class RetrowaveAnimationMaker extends AppCompatActivity implements StickerEmojiDialog.StickerSelectionListener, GifPickerDialog.GifSelectionListener {

    private LinearLayout bottomLayout;
    private ImageTextButton addStickerButton, strokeButton, retroTextButton;
    ImageView saveButton;
    /**
     * Line texture decoded once in onCreate. LinesTask and ShadowLinesTask scale it to the tinted
     * image's size and paint it over that image with SRC_ATOP.
     */
    private Bitmap linesOverlay;
    private MediaPicker mediaPicker;
    private AdManager adHelper;
    private String title,fontName;
    String imagePath;
    private Dialog colorPickerDialog, gifSettingsDialog, strokeTextDialog, fontDialog, retroTextDialog;
    private TextView titleText;
    /**
     * Absolute path of the GIF being written. It is set on the worker thread before encoding
     * starts.
     */
    private String savedGifPath;
    /**
     * Animated background shown in backgroundGif. SaveGifTask reads its frame count and per-frame
     * durations, so replacing it in onMediaPicked or onGifSelected changes the length and timing
     * of the saved GIF.
     */
    private GifDrawable gifDrawable;
    /**
     * lineOffset is the extra shift of the black shadow layer: 10 when only the shadow is on, 30
     * when lines and shadow are combined. strokeWidth holds the retro text border from its seek
     * bar and is reused when a stroke colour is confirmed.
     */
    private int lineOffset, strokeWidth;
    private StickerView stickerView;
    /**
     * Photo as delivered by Glide in onCreate, with a 1280×1280 target and fit-center. It stays
     * null until that load finishes, and every duo-tone and poster filter starts from it.
     */
    Bitmap sourceBitmap;
    /**
     * Last stroke-text preview made by renderTextPreview. confirmStrokeText turns it into a
     * sticker.
     */
    private Bitmap lastTextBitmap;
    public FilterProcessor effectProcessor = new FilterProcessor();
    CollageView imageView;
    private ImageButton rotateStickerButton, cloneButton;
    private TextBitmapFactory textRenderer = new TextBitmapFactory(this);
    private StickerRenderer stickerBitmapSource;
    /**
     * Duo-tone result, kept so the two colour checkboxes can add or remove layers without
     * refiltering. It is assigned only in the duo-tone theme listener.
     */
    private Bitmap filteredBitmap;
    /**
     * Set by the save dialog button just before SaveGifTask runs, and read by writeGif when it
     * initialises the encoder.
     */
    private GifEncoder.EncodingType gifEncodingType;

    /**
     * Stroke colour for retro text. It is white until the picker reports a change, and
     * onColorConfirmed refuses 0.
     */
    private int strokeColor = Color.WHITE;
    StickerEmojiDialog stickerSheet;
    GifPickerDialog frameSheet;
    ImageTextButton frameTypeButton, aspectButton;
    private LinearLayout duoToneLayout, alphaLayout;
    LinearLayout popArtConfigLayout,popArtParamLayout,colorParamLayout;
    /**
     * Records whether a double tap has stripped the sticker handle icons, so the next double tap
     * restores them.
     */
    private boolean stickersHidden;
    ArrayList<AspectRatio> aspectRatios;
    private ImageTextButton pixelBubbleButton, posterArtButton, frameColorButton;
    public FilterPresets effectParams = new FilterPresets();
    private CheckBox linesMaskCheck, popArtLinesCheck,shadowColorsCheck,shadowPopArtCheck;
    private SeekBar alphaSeekBar;
    TextView alphaValueText;
    GifImageView backgroundGif;
    /**
     * Normalised poster-art result. The two pop-art checkboxes re-layer this bitmap instead of
     * rerunning the filter.
     */
    private Bitmap popArtBitmap;
    /**
     * Start and end colours of the last tapped duo-tone theme.
     */
    int duoToneColor1, duoToneColor2;

    /**
     * Only its length is read: onPosterArtClicked loads that many poster thumbnails, poster1
     * through poster10.
     */
    private ImageButton[] posterButtons = new ImageButton[10];
    public List<Bitmap> posterBitmaps = new ArrayList<>();

    /**
     * Draws the view's background and then the view itself into a new ARGB_8888 bitmap of the
     * view's current size. The view must be laid out first, because a width or height of 0 makes
     * Bitmap.createBitmap throw IllegalArgumentException.
     */
    public static Bitmap captureView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        view.draw(canvas);
        return returnedBitmap;
    }


    /**
     * Listener of shadowColorsCheck, so d is that box's new state. With linesMaskCheck, the four
     * states pick the duo-tone output: both on runs ShadowLinesTask with offset 30,
     * shadowColorsCheck alone runs LinesTask, linesMaskCheck alone runs ShadowTask with offset 10,
     * and neither shows filteredBitmap as it is.
     */
    private void onLinesMaskToggled(CompoundButton v, boolean d) {

        if (d) {
            if (linesMaskCheck.isChecked()) {
                // lineOffset is written before execute because the task reads the field on its
                // worker thread. The same order holds at every task start in this class.
                lineOffset = 30;
                new ShadowLinesTask().execute(filteredBitmap);

            } else {
                new LinesTask().execute(filteredBitmap);

            }
        } else {
            if (linesMaskCheck.isChecked()) {
                lineOffset = 10;
                new ShadowTask().execute(filteredBitmap);

            } else {
                showPreview(filteredBitmap);


            }
        }
    }

    /**
     * Listener of linesMaskCheck, with d as that box's new state. It applies the same four-way
     * mapping as onLinesMaskToggled from the other box's side, so the two handlers must change
     * together.
     */
    private void onShadowColorsToggled(CompoundButton v, boolean d) {

        if (d) {
            if (shadowColorsCheck.isChecked()) {
                lineOffset = 30;
                new ShadowLinesTask().execute(filteredBitmap);

            } else {
                lineOffset = 10;
                new ShadowTask().execute(filteredBitmap);

            }
        } else {
            if (shadowColorsCheck.isChecked()) {
                new LinesTask().execute(filteredBitmap);

            } else {
                showPreview(filteredBitmap);
            }
        }
    }

    /**
     * Closes the duo-tone and pop-art panels, then opens the background GIF picker sheet.
     */
    private void onFrameTypeClicked(View v) {
        hideBottomPanels();
        frameSheet.show(getSupportFragmentManager(), frameSheet.getTag());
    }

    /**
     * Removes the sticker handle icons and hides the alpha panel before the encoding choice is
     * offered. This way stickerView has no handles when SaveGifTask renders it.
     */
    private void onSaveClicked(View v) {
        clearStickers();

        showGifSettingsDialog();
    }

    /**
     * Request code 7070 is matched in onActivityResult, which adds the returned image as a sticker
     * after an ad.
     */
    private void onPixelBubbleClicked(View v) {
        startActivityForResult(new Intent(this, BubbleControl.class), 7070);
    }

    /**
     * Shows the pop-art parameter row on the first poster tap, then filters in the background with
     * the preset at the tapped index i.
     */
    private void applyPosterArt(View v, int i) {
        if (popArtParamLayout.getVisibility()!=View.VISIBLE){
            popArtParamLayout.setVisibility(View.VISIBLE);
        }
        new PosterArtTask().execute(i);
    }

    /**
     * Keeps fontFile in fontName so later style previews render with it, refreshes the style
     * adapter and the input's typeface, then closes the font dialog. A file missing from
     * assets/fonts makes Typeface.createFromAsset throw.
     */
    private void applyFontToInput(FontPreviewAdapter adapter, EditText input, String fontFile) {
        adapter.setFontName(fontFile);
        adapter.refresh();
        fontName = fontFile;
        input.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFile));
        fontDialog.dismiss();
    }

    /**
     * Variant for the retro text dialog: the typeface goes to the live MagicTextView and to the
     * input, and fontName stays unchanged.
     */
    private void applyFontToView(MagicTextView magicView, EditText input, String fontFile) {
        magicView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFile));
        input.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFile));
        fontDialog.dismiss();
    }

    /**
     * Builds the combined look in stacked layers over a blue silhouette textured with
     * linesOverlay: a magenta silhouette, then a black bold-lines shadow, then the original on
     * top. Example: for a 1200-pixel-wide image with lineOffset 30, strokeWidthFor gives 25. The
     * magenta copy and the original sit 25 pixels right and down, and the shadow sits at 55. Every
     * layer is cut to the blue base's size, so shifted content past its right and bottom edges is
     * lost.
     */
    public class ShadowLinesTask extends AsyncTask<Bitmap, Bitmap, Bitmap> {
        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {

            // Both tints keep the source's alpha and replace its colour, giving flat one-colour
            // silhouettes of the source's size.
            Bitmap base = tintBitmap(bitmaps[0], 0xFF27B0F6);

            Bitmap linesColored = tintBitmap(bitmaps[0], 0xFFFF03FF);

            // dots overlay (SRC_ATOP)
            Bitmap dotsScaled = Bitmap.createScaledBitmap(
                    linesOverlay,
                    base.getWidth(),
                    base.getHeight(),
                    false
            );

            Bitmap dotted = maskBitmap(base, dotsScaled);

            // lines base (boldlines + DST_IN)
            Bitmap bold = applyBoldLines(bitmaps[0]);
            // The bold-lines cut takes the size of the bgboldlines texture, not of the source, and
            // is then flattened to black.
            Bitmap boldBlack = tintBitmap(bold, Color.BLACK);

            // layer 1 → lines
            Bitmap layer1 = overlayBitmap(
                    dotted,
                    linesColored,
                    strokeWidthFor(bitmaps[0])
            );

            // layer 2 → shadow (offset)
            Bitmap layer2 = overlayBitmap(
                    layer1,
                    boldBlack,
                    strokeWidthFor(bitmaps[0]) + lineOffset
            );

            // layer 3 → original (top)
            Bitmap finalBitmap = overlayBitmap(
                    layer2,
                    bitmaps[0],
                    strokeWidthFor(bitmaps[0])
            );

            return finalBitmap;
        }

        /**
         * Runs on the main thread. It closes the loading dialog opened in onPreExecute, then crops
         * and previews the result, as the other two layer tasks also do.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            ProgressDialogs.dismiss();
            showPreview(normalizeBitmap(bitmap));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogs.show(RetrowaveAnimationMaker.this, getString(R.string.loading), null);
        }

    }

    /**
     * Draws the original over a black bold-lines silhouette at the origin, shifted by
     * strokeWidthFor plus lineOffset, so the shadow shows up and to the left of it. Example: an
     * 800-pixel-wide image with lineOffset 10 is shifted 15 + 10 = 25 pixels. The output takes
     * boldBlack's size, which comes from the bgboldlines texture.
     */
    public class ShadowTask extends AsyncTask<Bitmap, Bitmap, Bitmap> {
        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {

            // lines base (boldlines + DST_IN)
            Bitmap bold = applyBoldLines(bitmaps[0]);
            Bitmap boldBlack = tintBitmap(bold, Color.BLACK);

            // layer → shadow (offset)
            return overlayBitmap(
                    boldBlack,
                    bitmaps[0],
                    strokeWidthFor(bitmaps[0]) + lineOffset
            );
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            ProgressDialogs.dismiss();
            showPreview(normalizeBitmap(bitmap));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogs.show(RetrowaveAnimationMaker.this, getString(R.string.loading), null);
        }

    }

    /**
     * Same base as ShadowLinesTask without the black layer. The magenta silhouette goes
     * strokeWidthFor + 10 pixels right and down and the original goes strokeWidthFor pixels, so a
     * 10-pixel magenta edge shows past the original. lineOffset is not read here.
     */
    public class LinesTask extends AsyncTask<Bitmap, Bitmap, Bitmap> {
        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {

            Bitmap base = tintBitmap(bitmaps[0], 0xFF27B0F6);

            Bitmap linesColored = tintBitmap(bitmaps[0], 0xFFFF03FF);

            // dots overlay (SRC_ATOP)
            Bitmap dotsScaled = Bitmap.createScaledBitmap(
                    linesOverlay,
                    base.getWidth(),
                    base.getHeight(),
                    false
            );

            Bitmap dotted = maskBitmap(base, dotsScaled);

            Bitmap layer1 = overlayBitmap(
                    dotted,
                    linesColored,
                    strokeWidthFor(bitmaps[0])+ 10
            );


            // layer 3 → original (top)
            Bitmap finalBitmap = overlayBitmap(
                    layer1,
                    bitmaps[0],
                    strokeWidthFor(bitmaps[0])
            );

            return finalBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            ProgressDialogs.dismiss();
            showPreview(normalizeBitmap(bitmap));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogs.show(RetrowaveAnimationMaker.this, getString(R.string.loading), null);
        }

    }

    /**
     * The output is sized like mask. The background is copied in at the origin, then mask is
     * painted with SRC_ATOP: mask pixels appear only where the background already has alpha, and
     * the background's alpha is kept, so the texture stays inside the silhouette. The tasks pass a
     * mask already scaled to the background's size.
     */
    public static Bitmap maskBitmap(Bitmap background, Bitmap mask) {
        int w = mask.getWidth();
        int h = mask.getHeight();
        Bitmap dest = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(dest);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
// Draw your background
        c.drawBitmap(background, 0, 0, null);
// Draw you mask
        c.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        Canvas spare = new Canvas();
        spare.drawBitmap(dest, 0, 0, new Paint());
        return dest;
    }

    /**
     * Decodes bgboldlines on each call and draws source into a bitmap of the texture's size.
     * DST_IN then keeps source pixels only where the texture has alpha, scaled by that alpha.
     * Source pixels beyond the texture's bounds are cut off, and texture area the source doesn't
     * cover stays transparent.
     */
    public Bitmap applyBoldLines(Bitmap source) {
        Bitmap texture = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.bgboldlines
        );

        // result takes the texture's size
        Bitmap result = Bitmap.createBitmap(
                texture.getWidth(),
                texture.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // STEP 1: draw the source (DST layer)
        canvas.drawBitmap(source, 0f, 0f, null);

        // STEP 2: keep the source only where the texture is opaque (DST_IN)
        paint.setXfermode(
                new PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        );
        canvas.drawBitmap(texture, 0f, 0f, paint);

        // cleanup
        paint.setXfermode(null);

        return result;
    }


    /**
     * A null or already recycled bitmap is only logged, so a second call on the same bitmap
     * doesn't throw.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        } else {
            Log.d("RETROGRAM", "BITMAP NOT EXIST");
        }
    }

    private Bitmap identityBitmap(Bitmap source) {
        return source;
    }

    /**
     * Draws the image through ColorFilterFactory's filter for the two theme colours into a new
     * ARGB_8888 bitmap of the same size. The input bitmap is not modified.
     */
    private Bitmap applyDuoTone(Bitmap image, int startColor, int endColor, int conversion) {
        Bitmap grayscale = Bitmap.createBitmap(
                image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(grayscale);
        Paint paint = new Paint();
        paint.setColorFilter(
                ColorFilterFactory.createFilter(startColor, endColor, 1.0f));
        canvas.drawBitmap(image, 0, 0, paint);

        return grayscale;
    }

    /**
     * Rebuilt each time the duo-tone panel opens. A theme tap shows the colour parameter row and
     * filters sourceBitmap into filteredBitmap. It then layers the result by the two checkboxes,
     * using the same mapping as their listeners, and records the theme's colours.
     */
    private void setupDuoToneList() {
        final List<ColorTheme> colorThemes = Arrays.asList(ColorTheme.values());

        FilterColorAdapter adapter = new FilterColorAdapter(
                getApplicationContext(),
                colorThemes,
                new OnColorThemeClickListener() {
                    @Override
                    public void onColorThemeClick(View view, ColorTheme colorTheme, int id) {
                        if (colorParamLayout.getVisibility() != View.VISIBLE) {
                            colorParamLayout.setVisibility(View.VISIBLE);
                        }
                        filteredBitmap = applyDuoTone(
                                sourceBitmap,
                                colorTheme.getStartColor(),
                                colorTheme.getEndColor(),
                                1
                        );

                        // shadowColorsCheck decides on the lines layer and linesMaskCheck on the
                        // shadow layer. Offset 30 goes with the combination, offset 10 with the
                        // shadow alone.
                        if (!shadowColorsCheck.isChecked()) {
                            if (linesMaskCheck.isChecked()) {
                                lineOffset = 10;
                                new ShadowTask().execute(filteredBitmap);
                            } else {
                                Bitmap normalized = normalizeBitmap(filteredBitmap);
                                showPreview(normalized);
                            }
                        } else {
                            if (linesMaskCheck.isChecked()) {
                                lineOffset = 30;
                                new ShadowLinesTask().execute(filteredBitmap);
                            } else {
                                new LinesTask().execute(filteredBitmap);
                            }
                        }
                        duoToneColor1 = colorTheme.getStartColor();
                        duoToneColor2 = colorTheme.getEndColor();
                    }
                },
                identityBitmap(sourceBitmap)
        );

        RecyclerView recyclerView =
                findViewById(R.id.duoToneRecycler);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Resolves 15 colour resources in the order the stroke colour picker shows them. White comes
     * first, which matches the picker's initial selection in showColorPicker.
     */
    public static int[] getPaletteColors(Context context) {

        return new int[]{
                androidx.core.content.ContextCompat.getColor(context, R.color.white),
                androidx.core.content.ContextCompat.getColor(context, R.color.black),

                androidx.core.content.ContextCompat.getColor(context, R.color.md_red_500),
                androidx.core.content.ContextCompat.getColor(context, R.color.md_purple_500),
                androidx.core.content.ContextCompat.getColor(context, R.color.md_deep_purple_500),

                androidx.core.content.ContextCompat.getColor(context, R.color.md_blue_500),
                androidx.core.content.ContextCompat.getColor(context, R.color.md_light_blue_500),
                androidx.core.content.ContextCompat.getColor(context, R.color.md_cyan_500),

                androidx.core.content.ContextCompat.getColor(context, R.color.md_teal_500),
                androidx.core.content.ContextCompat.getColor(context, R.color.md_green_500),

                androidx.core.content.ContextCompat.getColor(context, R.color.md_yellow_500),
                androidx.core.content.ContextCompat.getColor(context, R.color.md_orange_500),
                androidx.core.content.ContextCompat.getColor(context, R.color.md_deep_orange_500),

                androidx.core.content.ContextCompat.getColor(context, R.color.md_brown_500),
                androidx.core.content.ContextCompat.getColor(context, R.color.md_blue_grey_500)
        };
    }

    /**
     * Creates a new dialog on each call and stores it in fontDialog. applyFontToInput closes that
     * dialog when a font is picked from FontListAdapter.
     */
    private void showFontDialog(FontPreviewAdapter fontAdapter, EditText inputText) {
        fontDialog = new Dialog(this);
        fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fontDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        fontDialog.setCancelable(true);
        fontDialog.setContentView(R.layout.font_chooser_dialog);

        RecyclerView fontRecyclerView = fontDialog.findViewById(R.id.listview);
        fontRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        fontRecyclerView.hasFixedSize();

        FontListAdapter fontListAdapter = new FontListAdapter(getApplicationContext());
        fontRecyclerView.setAdapter(fontListAdapter);
        fontListAdapter.setOnFontSelectedListener(font -> applyFontToInput(fontAdapter, inputText, font));

        fontDialog.show();
    }

    /**
     * Looks up the drawable poster<index> by name at runtime. Resources.getIdentifier returns 0
     * when no such resource exists.
     */
    private int posterResourceId(int index)
    {
        return getResources().getIdentifier("poster"+index, "drawable", getPackageName());
    }

    /**
     * Same dialog as showFontDialog, but a pick goes to applyFontToView for the retro text
     * preview.
     */
    private void showFontDialogForRetroText(MagicTextView magicView, EditText inputText) {
        fontDialog = new Dialog(this);
        fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fontDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        fontDialog.setCancelable(true);
        fontDialog.setContentView(R.layout.font_chooser_dialog);

        RecyclerView rv = fontDialog.findViewById(R.id.listview);
        rv.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        rv.hasFixedSize();

        FontListAdapter adapter = new FontListAdapter(getApplicationContext());
        rv.setAdapter(adapter);
        adapter.setOnFontSelectedListener(font -> applyFontToView(magicView, inputText, font));

        fontDialog.show();
    }

    /**
     * Offers the two encoder settings. Each button closes the dialog, stores its encoding type and
     * starts SaveGifTask. Feature 1 is Window.FEATURE_NO_TITLE.
     */
    private void showGifSettingsDialog() {
        gifSettingsDialog = new Dialog(this);
        gifSettingsDialog.requestWindowFeature(1);
        gifSettingsDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        gifSettingsDialog.setCancelable(true);
        gifSettingsDialog.setContentView(R.layout.gifsettings);
        Button l_,up_ ;
        l_ = gifSettingsDialog.findViewById(R.id.lowFast);
        up_ = gifSettingsDialog.findViewById(R.id.highSlow);

        l_.setOnClickListener(this::encodeSimpleFast);
        up_.setOnClickListener(this::encodeFast);
        gifSettingsDialog.show();
    }

    /**
     * Falls back in steps: the result of cropToOpaqueBoundsFast, else that of cropToOpaqueBounds,
     * else the input itself. A null from either cropper therefore still yields the input bitmap.
     */
    private Bitmap normalizeBitmap(Bitmap sourceBitmap) {
        Bitmap processed = BitmapCropper.cropToOpaqueBoundsFast(sourceBitmap);
        if (processed == null) processed = BitmapCropper.cropToOpaqueBounds(sourceBitmap);
        if (processed == null) processed = sourceBitmap;
        return processed;
    }

    /**
     * Live-edits a MagicTextView. Typing mirrors the text, a tap in the horizontal list loads an
     * ImageUrlList image as the text foreground, the size bar passes its progress to setTextSize,
     * and the border bar sets the stroke width with the current strokeColor. OK captures the view
     * as a sticker.
     */
    private void showRetroTextDialog() {
        retroTextDialog = new Dialog(RetrowaveAnimationMaker.this);
        retroTextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        retroTextDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        retroTextDialog.setCancelable(true);
        retroTextDialog.setContentView(R.layout.retrotext);

        EditText inputText = retroTextDialog.findViewById(R.id.edtxt_one);
        RecyclerView fontRecyclerView = retroTextDialog.findViewById(R.id.recyclerView_txt);
        SeekBar sizeSeekBar = retroTextDialog.findViewById(R.id.seekvolume);
        SeekBar borderSeekBar = retroTextDialog.findViewById(R.id.seekbarborder);

        final MagicTextView magicText = retroTextDialog.findViewById(R.id.center);
        magicText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Gobold Bold Italic.ttf"));


        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                magicText.setText(s);
                magicText.invalidate();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        fontRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        ImageUrlList urlList = new ImageUrlList();
        fontRecyclerView.setAdapter(new ImageUrlAdapter(getApplicationContext(), Arrays.asList(urlList.getImageUrls()), (view, item) -> loadTextStyle(magicText, view, item), R.layout.picture_txt_horizontal));

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                magicText.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // strokeWidth is stored so that a later colour confirmation reapplies the same
                // width.
                strokeWidth = progress;
                magicText.setStroke(progress, strokeColor);
                magicText.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ImageView fontButton = retroTextDialog.findViewById(R.id.font);
        fontButton.setOnClickListener((View v) -> onStrokeFontClicked(magicText, inputText, v));

        ImageView colorButton = retroTextDialog.findViewById(R.id.color);
        colorButton.setOnClickListener((View v) -> onStrokeColorClicked(magicText, v));
        Button okButton = retroTextDialog.findViewById(R.id.ok);
        okButton.setOnClickListener((View v) -> confirmRetroText(magicText, v));
        Button cancelButton = retroTextDialog.findViewById(R.id.close);
        cancelButton.setOnClickListener((View v) -> onRetroTextCancel(v));
        retroTextDialog.show();
    }

    /**
     * Hides only the two filter panels. The bottom tool bar is shown or hidden separately through
     * setBottomPanelHidden.
     */
    private void hideBottomPanels() {
        popArtConfigLayout.setVisibility(View.GONE);
        duoToneLayout.setVisibility(View.GONE);
    }

    /**
     * Must run right after setContentView, because it binds the views and creates the helpers that
     * onCreate's listeners and every later handler use. The checkboxes and several buttons are
     * bound later in onCreate.
     */
    private void initViews() {
        stickerBitmapSource = new StickerRenderer();
        adHelper = new AdManager(this);
        mediaPicker = new MediaPicker();
        popArtParamLayout = findViewById(R.id.paramterPopArt);
        colorParamLayout = findViewById(R.id.paramterColors);
        popArtConfigLayout = findViewById(R.id.popartConfiguration);
        posterArtButton = findViewById(R.id.posterArt);
        imageView =  findViewById(R.id.image);
        aspectRatios = new ArrayList<>();

        bottomLayout = findViewById(R.id.bottom);
        addStickerButton = findViewById(R.id.addStickers);
        rotateStickerButton = findViewById(R.id.rotateSticker);
        cloneButton = findViewById(R.id.cloneSticker);
        alphaLayout = findViewById(R.id.alphaLL);
        alphaSeekBar = findViewById(R.id.alpha);
        alphaValueText = findViewById(R.id.textValueAlpha);
        saveButton = findViewById(R.id.save);
        stickerView = findViewById(R.id.sticker_view);
        frameColorButton =  findViewById(R.id.framecolor);
        backgroundGif = findViewById(R.id.bg);
        duoToneLayout = findViewById(R.id.duoToneConfig);
        frameTypeButton = findViewById(R.id.frameType);
        titleText = findViewById(R.id.dev);
    }

    /**
     * Does nothing once the activity is finishing. A strokeColor of 0, fully transparent, only
     * closes the picker with a prompt; any other value is applied with the stored strokeWidth.
     */
    private void onColorConfirmed(final MagicTextView magicText, View view) {
        if (!isFinishing()) {
            if (strokeColor != 0) {
                colorPickerDialog.dismiss();
                magicText.setStroke(strokeWidth, strokeColor);
                magicText.invalidate();
            } else {
                colorPickerDialog.dismiss();
                Toast.makeText(RetrowaveAnimationMaker.this, getResources().getString(R.string.please_color), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Request code 2 comes from the sticker sheet and 32 from the GIF sheet. For 2, Glide decodes
     * the file for an 800×800 StickerTarget and it becomes a sticker, after a notice if the path
     * ends in gif. For 32, only a path ending in gif becomes the new animated background and
     * closes the GIF sheet; a read failure is only printed.
     */
    private void onMediaPicked(File file, Uri uri, String filePath, int desiredId) {
        if (desiredId == 2) {
            if (filePath.endsWith("gif")) {
                ToastUtils.showShort(StringUtils.getString(R.string.GIF_sticker_not_supported));
            }
            com.bumptech.glide.Glide.with(getApplicationContext()).asBitmap().load(filePath)
                    .into(new StickerTarget(RetrowaveAnimationMaker.this, 800, 800));
        } else if (desiredId == 32) {
            if (filePath.endsWith("gif")) {
                try {
                    gifDrawable = new GifDrawable(filePath);
                    backgroundGif.setImageDrawable(gifDrawable);
                    gifDrawable.start();
                    frameSheet.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showShort(StringUtils.getString(R.string.select_gif));
            }
        }
    }

    /**
     * Closes any open filter panel, hides the tool bar, rebuilds the theme list and shows the
     * duo-tone panel. onBackPressed reverses this.
     */
    private void onDuoToneClicked(View v) {

        hideBottomPanels();
        setBottomPanelHidden(true);
        setupDuoToneList();
        duoToneLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the thumbnails on every tap. It clears the old list first, so the list never holds
     * more than posterButtons.length entries.
     */
    private void onPosterArtClicked(View v) {

        if (posterBitmaps.size() > 0) {
            posterBitmaps.clear();
        }
        for (int i = 0; i < posterButtons.length; i++) {
            Bitmap pt = BitmapFactory.decodeResource(getResources(), posterResourceId(i + 1));
            posterBitmaps.add(pt);
        }
        showPosterArtList(posterBitmaps);
    }

    /**
     * Applies preset t[0] of effectParams to sourceBitmap off the main thread and keeps the result
     * only where sourceBitmap has alpha. onPostExecute stores the cropped result in popArtBitmap
     * and layers it by the pop-art checkboxes.
     */
    private class PosterArtTask extends AsyncTask<Integer, Context, Bitmap> {
        @Override
        public Bitmap doInBackground(Integer... t) {
            Bitmap posterBitmap = effectProcessor.apply(sourceBitmap, effectParams.presets[t[0]]);
            return maskWithSource(posterBitmap);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            ProgressDialogs.dismiss();
             popArtBitmap = normalizeBitmap(result);
            // shadowPopArtCheck controls the lines layer and popArtLinesCheck the shadow layer.
            // Offset 30 goes with both, offset 10 with the shadow alone.
            if (!shadowPopArtCheck.isChecked()) {


                if (popArtLinesCheck.isChecked()) {
                    lineOffset = 10;
                    new ShadowTask().execute(popArtBitmap);

                } else {
                    showPreview(normalizeBitmap(popArtBitmap));
                }
            } else {
                if (popArtLinesCheck.isChecked()) {
                    lineOffset = 30;
                    new ShadowLinesTask().execute(popArtBitmap);

                } else {
                    new LinesTask().execute(popArtBitmap);

                }

            }
        }

        @Override
        public void onPreExecute() {
            ProgressDialogs.show(RetrowaveAnimationMaker .this, getResources().getString(R.string.loading), null);
        }
    }

    /**
     * Listener of shadowPopArtCheck. It uses the same four-way mapping as PosterArtTask on the
     * stored popArtBitmap.
     */
    private void onShadowPopArtToggled(CompoundButton v, boolean d) {

        if (d) {
            if (popArtLinesCheck.isChecked()) {

                lineOffset = 30;
                new ShadowLinesTask().execute(popArtBitmap);
            } else {

                new LinesTask().execute(popArtBitmap);
            }
        } else {
            if (popArtLinesCheck.isChecked()) {
                lineOffset = 10;
                new ShadowTask().execute(popArtBitmap);

            } else {
                showPreview(normalizeBitmap(popArtBitmap));
            }
        }
    }

    /**
     * Listener of popArtLinesCheck. It mirrors onShadowPopArtToggled from the other box's side.
     */
    private void onLinesPopArtToggled(CompoundButton v, boolean d) {

        if (d) {
            if (shadowPopArtCheck.isChecked()) {
                lineOffset = 30;
                new ShadowLinesTask().execute(popArtBitmap);

            } else {
                lineOffset = 10;
                new ShadowTask().execute(popArtBitmap);

            }
        } else {
            if (shadowPopArtCheck.isChecked()) {
                new LinesTask().execute(popArtBitmap);

            } else {
                showPreview(normalizeBitmap(popArtBitmap));
            }
        }
    }

    // -------------------- GIF SAVE TASK --------------------
    public class SaveGifTask extends AsyncTask<Void, Integer, String> {
        Context context;
        /**
         * Named from the current time in milliseconds when the task is constructed, so each save
         * writes a new file.
         */
        String fileName = "RETROGRAM"+System.currentTimeMillis()+".gif";

        SaveGifTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... file_name) {
            // The target folder is RETROGRAM inside the shared Pictures directory.
            File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/RETROGRAM");
            boolean res = true;
            // Nothing is written when the folder can't be created, and null is returned then or
            // when the write fails.
            if (!direct.exists()) {
                res = direct.mkdirs();
            }
            if (res) {
                File gif = new File(direct, fileName);
                savedGifPath = gif.getAbsolutePath();
                try {
                    writeGif(savedGifPath);
                    return savedGifPath;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Renders stickerView once to size the encoder. Then, for each background frame, it
         * renders again, waits that frame's duration and encodes the render with the same delay,
         * so successive renders are spaced like the background's frames. Progress is frames done
         * over the total: with 20 frames, the fifth reports (5 / 20) × 100 = 25. Each encoded
         * render is recycled afterwards.
         */
        void writeGif(String fileName) throws FileNotFoundException {

            GifEncoder encoder = new GifEncoder();
            Bitmap frame = getStickerBitmap(stickerBitmapSource);
            // The encoder's frame width and height are fixed here from the first render.
            encoder.init(frame.getWidth(), frame.getHeight(), fileName, gifEncodingType);

            for (int i = 0; i < gifDrawable.getNumberOfFrames(); i++) {
                frame = getStickerBitmap(stickerBitmapSource);
                int delayMs = gifDrawable.getFrameDuration(i);

                // wait for the frame's duration
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                encoder.encodeFrame(frame, delayMs);
                publishProgress(0, (int) (((float) (i + 1) / gifDrawable.getNumberOfFrames()) * 100));
                recycleBitmap(frame);
            }

            encoder.close();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // writeGif always passes 0 in values[0]; values[1] carries the percentage.
            ProgressDialogs.setProgress(values[1]);
            ProgressDialogs.updateProgress(StringUtils.getString(R.string.Generating), values[1]);
        }

        /**
         * Resets the background GIF before the worker starts, so capture begins at its first
         * frame.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogs.setProgress(0);
            ProgressDialogs.showProgress(RetrowaveAnimationMaker.this, getResources().getString(R.string.Generating));
            gifDrawable.reset();
        }

        @Override
        protected void onPostExecute(String savedFileName) {
            super.onPostExecute(savedFileName);
            // A failed save is reported instead of scanned and confirmed.
            if (savedFileName == null) {
                ProgressDialogs.dismissProgress();
                Toast.makeText(RetrowaveAnimationMaker.this, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            // update gallery
            scanMediaFile(savedFileName);
            ProgressDialogs.dismissProgress();
            // Show ad after done saving
            stickerView.setLocked(true);
            stickerView.setNeedToScale(true);
            // stickerView stays locked with scaling on while the ad shows. Both ad outcomes clear
            // both flags and confirm the save.
            adHelper.showAd(new AdManager.AdCallback() {
                @Override
                public void onAdNotShown() {
                    stickerView.setNeedToScale(false);
                    stickerView.setLocked(false);
                    Toast.makeText(RetrowaveAnimationMaker.this,
                            getResources().getString(R.string.gif_saved), Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onAdClosed() {
                    stickerView.setLocked(false);
                    stickerView.setNeedToScale(false);
                    Toast.makeText(RetrowaveAnimationMaker.this,
                            getResources().getString(R.string.gif_saved), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // --- Helper Methods for Encoding ---
    private void encodeSimpleFast(View v) {
        gifSettingsDialog.dismiss();
        // The encoding type must be set before execute, because writeGif reads it on the worker
        // thread.
        gifEncodingType = GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST;
        new SaveGifTask(this).execute();
    }
    private void encodeFast(View v) {
        gifSettingsDialog.dismiss();
        gifEncodingType = GifEncoder.EncodingType.ENCODING_TYPE_FAST;
        new SaveGifTask(this).execute();
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the file's URI so the media store picks up
     * the new GIF.
     */
    private void scanMediaFile(String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        sendBroadcast(intent);
    }

    /**
     * Called with the style id of a tapped entry. It renders the current text in fontName with
     * that style and keeps the bitmap for confirmStrokeText. Empty text only shows a prompt and
     * leaves lastTextBitmap unchanged.
     */
    private void renderTextPreview(EditText inputText, ImageView previewView, View clickedView, int styleId) {
        if (!inputText.getText().toString().isEmpty()) {
            lastTextBitmap = textRenderer.createStyledBitmap(styleId, inputText.getText().toString(), Typeface.createFromAsset(getAssets(), "fonts/" + fontName));
            previewView.setImageBitmap(lastTextBitmap);
        } else {
            Toast.makeText(this, getResources().getText(R.string.addtxt), Toast.LENGTH_SHORT).show();
        }
    }

    private void confirmStrokeText(View v) {
        // Adds the last rendered preview. It can differ from the current text if the text was
        // edited after the last style tap. Before any style tap there is nothing to add.
        if (lastTextBitmap != null) addStickerBitmap(lastTextBitmap);
        strokeTextDialog.dismiss();
    }

    /**
     * Loads the tapped image URL with Glide. ForegroundTarget then puts it on magicView.
     */
    private void loadTextStyle(MagicTextView magicView, View view, String item) {
        com.bumptech.glide.Glide.with(getApplicationContext()).load(item).into(new ForegroundTarget(this, magicView));
    }

    /**
     * Closes the dialog, captures the MagicTextView at its laid-out size, trims it and adds it as
     * a sticker. addStickerBitmap crops it once more.
     */
    private void confirmRetroText(MagicTextView magicView, View view) {
        retroTextDialog.dismiss();
        Bitmap rawBitmap = captureView(magicView);
        Bitmap trimmedBitmap = BitmapCropper.cropToOpaqueBoundsFast(rawBitmap);
        addStickerBitmap(trimmedBitmap);
    }

    /**
     * Passes the bitmap through Glide with a 1280×1280 target and shows the result in imageView.
     * onLoadCleared keeps no reference, so there is nothing to release.
     */
    private void showPreview(Bitmap bmp) {
        com.bumptech.glide.Glide.with(getApplicationContext()).asBitmap().load(bmp).into(new CustomTarget<Bitmap>(1280, 1280) {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Reads the image path from the bitmapBubble extra and loads it at its original size into a
     * new sticker. A result without extras is ignored.
     */
    private void onBubbleResult(Intent data)
    {
        if (data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            String savedImagePath = (String) bundle.get("bitmapBubble");
            com.bumptech.glide.Glide.with(getApplicationContext()).asBitmap().load(savedImagePath).into(new CustomTarget<Bitmap>() {
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    addStickerBitmap(resource);
                }
            });
        }
    }

    /**
     * Shared entry point for the picker, the sticker sheet, both text dialogs and the bubble
     * screen. The bitmap is cropped, wrapped in a BitmapDrawable with the app's resources and
     * added to stickerView. It is package visible so StickerTarget can call it.
     */
    final void addStickerBitmap(Bitmap bitmap) {
        Bitmap processedBitmap = normalizeBitmap(bitmap);
       BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), processedBitmap);
     DrawableSticker imageDrawable = new DrawableSticker(bitmapDrawable);
        stickerView.addSticker(imageDrawable);
    }

    /**
     * The result takes bmp1's size and config. bmp1 is copied at the origin and bmp2 is drawn
     * offset pixels right and down, so bmp2's content past bmp1's bounds is dropped. Example:
     * offset 25 on a 1000-pixel-wide bmp1 keeps only bmp2's first 975 columns.
     */
    public Bitmap overlayBitmap(Bitmap bmp1, Bitmap bmp2, int offset) {
        Bitmap result = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, (float) offset, (float) offset, null);
        return result;
    }

    /**
     * The result is sized like sourceBitmap. The filtered texture is drawn first, then
     * sourceBitmap with DST_IN, so texture pixels survive only where the source has alpha, scaled
     * by it. sourceBitmap must already be loaded.
     */
    public Bitmap maskWithSource(Bitmap texture) {
        Bitmap bitmap = sourceBitmap;
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        c.drawBitmap(texture, 0.0f, 0.0f, null);
        c.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        return result;
    }

    /**
     * Base shift for the overlay layers: 25 pixels for images wider than 1000, else 15. An image
     * exactly 1000 pixels wide gets 15.
     */
    private int strokeWidthFor(Bitmap bitmap) {
        return bitmap.getWidth() > 1000 ? 25 : 15;
    }

    /**
     * The SRC_IN colour filter replaces every pixel's colour with color and keeps the pixel's
     * alpha. The result is a one-colour silhouette of the same size.
     */
    private Bitmap tintBitmap(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        canvasResult.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return bitmapResult;
    }

    /**
     * Opens the pop-art panel in place of the tool bar and lists the thumbnails. A tap passes its
     * index to applyPosterArt.
     */
    public void showPosterArtList(List<Bitmap> data) {
        hideBottomPanels();
        setBottomPanelHidden(true);
        popArtConfigLayout.setVisibility(View.VISIBLE);

        FilterImageAdapter adapter = new FilterImageAdapter(getApplicationContext(), data, (view, index) -> {
            applyPosterArt(view, index);
        });
        RecyclerView recyclerView = findViewById(R.id.popArtRecycler);

        // horizontal list
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        recyclerView.setAdapter(adapter);
    }

    /**
     * Not cancelable, so only OK or Cancel closes it. Every colour change is written to
     * strokeColor at once, so after Cancel strokeColor holds the last colour touched, but only OK
     * applies it to the text.
     */
    public void showColorPicker(final MagicTextView magicText) {
        colorPickerDialog = new Dialog(this);
        colorPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        colorPickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        colorPickerDialog.setCancelable(false);
        colorPickerDialog.setContentView(R.layout.colorpicker);
        Button okButton;
        Button cancelButton;

        okButton = colorPickerDialog.findViewById(R.id.ok);
        cancelButton = colorPickerDialog.findViewById(R.id.cancel);


        okButton.setOnClickListener(v -> onColorConfirmed(magicText, v));
        cancelButton.setOnClickListener(this::onColorPickerCancel);

        LineColorPicker lineColorPicker = colorPickerDialog.findViewById(R.id.picker);
        lineColorPicker.setColors(getPaletteColors(getApplicationContext()));
        lineColorPicker.setSelectedColor(Color.WHITE);
        lineColorPicker.setOnColorChangedListener(this::setStrokeColor);

        colorPickerDialog.show();
    }

    /**
     * Installs four handle icons: delete, scale, flip, and a transparency icon. Releasing the
     * transparency icon toggles the alpha panel, loads the selected sticker's alpha and binds the
     * clone, rotate and alpha controls. Those three controls get their listeners only there, so
     * they do nothing until that icon is first released.
     */
    public void initStickerIcons() {

        // sticker close icon
        StickerIcon stickerClose = new StickerIcon(
                androidx.core.content.ContextCompat.getDrawable(
                        this,
                        R.drawable.sticker_ic_close_white_18dp
                ),
                0
        );

        stickerClose.setIconEvent(new StickerDeleteAction());

        // sticker scale icon
        StickerIcon stickerScale = new StickerIcon(
                androidx.core.content.ContextCompat.getDrawable(
                        this,
                        R.drawable.sticker_ic_scale_white_18dp
                ),
                3
        );

        stickerScale.setIconEvent(new StickerScaleAction());

        // sticker flip icon
        StickerIcon stickerFlip = new StickerIcon(
                androidx.core.content.ContextCompat.getDrawable(
                        this,
                        R.drawable.sticker_ic_flip_white_18dp
                ),
                1
        );

        stickerFlip.setIconEvent(new StickerFlipAction());

        // sticker transparent icon
        final StickerIcon stickerTransparent = new StickerIcon(
                androidx.core.content.ContextCompat.getDrawable(
                        this,
                        R.drawable.sticker_ic_transparent_white_18dp
                ),
                2
        );

        stickerTransparent.setIconEvent(new StickerIconListener() {

            public void onActionDown(StickerView view, MotionEvent event) {

            }

            public void onActionMove(StickerView view, MotionEvent event) {


            }


            public void onActionUp(StickerView stickerView, MotionEvent event) {

                if (alphaLayout.getVisibility() == View.VISIBLE) {

                    alphaLayout.setVisibility(View.GONE);

                } else {
                    alphaLayout.setVisibility(View.VISIBLE);
                }

                if (stickerView.getCurrentSticker() != null) {
                    // Syncs the seek bar and its label with the selected sticker before the user
                    // drags.
                    alphaSeekBar.setProgress(stickerView.getCurrentSticker().getAlpha());
                    alphaValueText.setText(String.valueOf(stickerView.getCurrentSticker().getAlpha()));
                }

                cloneButton.setOnClickListener(v -> {
                    // With no sticker selected there is nothing to clone or rotate.
                    if (stickerView.getCurrentSticker() == null) return;
                    DrawableSticker drawableSticker = (DrawableSticker) stickerView.getCurrentSticker();

                    Drawable currentDrawable = stickerView.getCurrentSticker().getDrawable();


                    // Only drawables with a ConstantState are copied. newDrawable gives a second
                    // drawable, and mutate keeps later state changes on the copy from reaching the
                    // original.
                    if (currentDrawable.getConstantState() != null) {

                        Drawable drawable = currentDrawable.getConstantState().newDrawable();
                        drawable.mutate();

                        DrawableSticker  sticky = new DrawableSticker(drawable);
                        sticky.setFlippedHorizontally(drawableSticker.isFlippedHorizontally());
                        sticky.setFlippedVertically(drawableSticker.isFlippedVertically());
                        stickerView.addSticker(sticky);
                        // The copy takes the original's matrix and is then shifted 50 pixels right
                        // and down so that it doesn't sit exactly on top of it.
                        sticky.setMatrix(drawableSticker.getMatrix()).getMatrix().postTranslate(50, 50);

                        stickerView.invalidate();
                    }

                });


                rotateStickerButton.setOnClickListener(v -> {
                    if (stickerView.getCurrentSticker() == null) return;
                    // Each tap turns the selected sticker a further 90 degrees.
                    stickerView.getCurrentSticker().rotate(90);
                    stickerView.invalidate();

                });


                alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {



                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress_s, boolean fromUser) {
                        if (stickerView.getCurrentSticker() != null) {
                            alphaValueText.setText(String.valueOf(progress_s));
                            stickerView.getCurrentSticker().setAlpha(progress_s);
                            stickerView.invalidate();

                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });


            }
        });

        final List<StickerIcon> icons = new ArrayList<>();
        icons.add(stickerClose);
        icons.add(stickerScale);
        icons.add(stickerFlip);
        icons.add(stickerTransparent);

        //set icons to the stickerview
        stickerView.setIcons(icons);

        stickerView.setLocked(false);

        stickerView.setConstrained(true);

        // A double tap toggles the handle icons off and on through stickersHidden, and clears the
        // selection when hiding them. A click or a double tap also closes the alpha panel.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {

            @Override
            public void onStickerClicked(Sticker stikr) {


                if (alphaLayout.getVisibility() == View.VISIBLE) {

                    alphaLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onStickerZoomFinished(Sticker stiicker) {

            }

            @Override
            public void onStickerAdded(Sticker stiicker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker stiicker) {


                if (!stickersHidden) {
                    stickerView.resetSelection();

                    List<StickerIcon> iconsZero = new ArrayList<>();

                    stickerView.setIcons(iconsZero);
                    stickersHidden = true;

                } else {

                    stickerView.setIcons(icons);
                    stickersHidden = false;
                }

                if (alphaLayout.getVisibility() == View.VISIBLE) {

                    alphaLayout.setVisibility(View.GONE);
                }


            }

            @Override
            public void onStickerFlipped(Sticker stiicker) {

            }

            @Override
            public void onStickerDeleted(Sticker stiicker) {

            }

            @Override
            public void onStickerMoved(Sticker stiicker) {

            }

            @Override
            public void onStickerTouchedDown(Sticker stiicker) {

            }

            @Override
            public void onStickerDragFinished(Sticker stiicker) {

            }

            @Override
            public void onCanvasTouched() {

            }

            @Override
            public void onStickersCleared() {

            }
        });
    }

    /**
     * A true flag closes the sticker sheet and opens the picker with request code 2, which
     * onMediaPicked handles as a sticker image.
     */
    @Override
    public void onAddStickersRequested(boolean b) {
        if (b) {
            stickerSheet.dismiss();
            mediaPicker.attachActivity(this).pickFromSource(MediaPicker.SourceType.PICTURES).setRequestCode(2);
        }
    }

    /**
     * Resets fontName to LemonMilkbold.otf on every opening. Tapping a style renders a preview of
     * the typed text, the font button changes the font through showFontDialog, and OK adds the
     * last preview as a sticker.
     */
    public void showStrokeTextDialog() {
        strokeTextDialog = new Dialog(RetrowaveAnimationMaker.this);
        strokeTextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        strokeTextDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        strokeTextDialog.setCancelable(true);
        strokeTextDialog.setContentView(R.layout.stroketext);
        RecyclerView recyclerView_Txt;
        ImageView textImageView = strokeTextDialog.findViewById(R.id.text);
        EditText inputText = strokeTextDialog.findViewById(R.id.edittext);

        ImageView fontButton = strokeTextDialog.findViewById(R.id.font);
        recyclerView_Txt = strokeTextDialog.findViewById(R.id.strokeStyle);
        recyclerView_Txt.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontName = "LemonMilkbold.otf";
        Button okButton, cancelButton;
        okButton = strokeTextDialog.findViewById(R.id.ok);
        cancelButton = strokeTextDialog.findViewById(R.id.close);


        FontPreviewAdapter fontAdapter = new FontPreviewAdapter(getApplicationContext(), (view, item) -> renderTextPreview(inputText, textImageView, view, item), textRenderer, fontName);
        fontButton.setOnClickListener(v -> {
            onFontClicked(fontAdapter, inputText, v);
        });
        recyclerView_Txt.setAdapter(fontAdapter);

        okButton.setOnClickListener(this::confirmStrokeText);
        cancelButton.setOnClickListener(this::onStrokeCancelClicked);

        strokeTextDialog.show();
    }

    /**
     * Removes all handle icons and closes the alpha panel; the stickers themselves stay.
     */
    public void clearStickers() {
        if (stickerView.getIcons().size() > 0) {
            stickerView.setIcons(new ArrayList<>());
        }
        if (alphaLayout != null && alphaLayout.getVisibility() == View.VISIBLE) {
            alphaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE, rather than GONE, keeps the bar's space in the layout.
     */
    public void setBottomPanelHidden(boolean b) {
        if (b) {
            bottomLayout.setVisibility(View.INVISIBLE);
        } else {
           bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * -1 and 0 are RESULT_OK and RESULT_CANCELED. The bubble screen's result (7070) becomes a
     * sticker after the ad, whether or not the ad appears. Other OK results go to MediaPicker,
     * which calls onMediaPicked.
     */
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            if (requestCode == 7070) {
                adHelper.showAd(new AdManager.AdCallback() {
                    public void onAdNotShown() {
                        onBubbleResult(data);
                    }

                    public void onAdClosed() {
                        onBubbleResult(data);
                    }

                });


            } else {
                mediaPicker.handleResult(requestCode, resultCode, data, RetrowaveAnimationMaker.this, this::onMediaPicked);
            }
        } else if (resultCode == 0) {
            Log.d("RESULT_CANCELED", "OnBackPressed");
        }
    }

    /**
     * Back first closes an open filter panel and restores the tool bar. It finishes the activity
     * only when no panel is open.
     */
    public void onBackPressed() {
        if (isPanelVisible()) {
            hideBottomPanels();
            setBottomPanelHidden(false);
        } else {
            finish();
        }
    }

    /**
     * The theme is applied before setContentView, and initViews runs before any listener uses the
     * bound views. The photo arrives asynchronously through Glide, so sourceBitmap stays null
     * until onResourceReady runs. The photo and the default background GIF load only when the
     * intent has extras.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeInitializer.apply(this);
        setContentView(R.layout.activity_retro_gif);

        initViews();
        ImageView closeButton;

        closeButton = findViewById(R.id.closeall);
        closeButton.setOnClickListener(this::onCloseClicked);
        imageView.setOnTouchListener(new ImageTouchListener());
        aspectButton = findViewById(R.id.aspect);
        aspectButton.setVisibility(View.GONE);




        Bundle bundle = getIntent().getExtras();
        // Decoded before any task can run, because LinesTask and ShadowLinesTask scale it.
        linesOverlay = BitmapFactory.decodeResource(getResources(),R.drawable.bglines);

        if (bundle != null) {
            imagePath = bundle.getString("IMAGE_PATH");
            title = bundle.getString("title");
            titleText.setText(title);

            com.bumptech.glide.Glide.with(getApplicationContext()).asBitmap().load(imagePath).fitCenter().into(new CustomTarget<Bitmap>(1280, 1280) {
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }


                @Override
                public void onResourceReady(@NonNull Bitmap bitmapres, @Nullable Transition<? super Bitmap> transition){
                    sourceBitmap = bitmapres;
                        imageView.setImageBitmap(normalizeBitmap(bitmapres));

                }
            });

            try {
                gifDrawable = new GifDrawable(getResources(), R.drawable.gif_srco);
                backgroundGif.setImageDrawable(gifDrawable);
                gifDrawable.start();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        new SetupHelper().setup(this);

        frameColorButton.setOnClickListener(this::onDuoToneClicked);
        shadowColorsCheck = findViewById(R.id.IVshadowColors);
        linesMaskCheck = findViewById(R.id.IVLinesMask);

        // The boxes cross over: shadowColorsCheck uses onLinesMaskToggled and linesMaskCheck uses
        // onShadowColorsToggled. This matches the layer mapping in setupDuoToneList.
        shadowColorsCheck.setOnCheckedChangeListener(this::onLinesMaskToggled);
        linesMaskCheck.setOnCheckedChangeListener(this::onShadowColorsToggled);


        frameSheet = new GifPickerDialog();
        frameSheet.setGifSelectionListener(this);

        frameTypeButton.setOnClickListener(this::onFrameTypeClicked);
        saveButton.setOnClickListener(this::onSaveClicked);
        stickerSheet = new StickerEmojiDialog();
        stickerSheet.setStickerSelectionListener(RetrowaveAnimationMaker.this);
        initStickerIcons();
        addStickerButton.setOnClickListener(this::onAddStickerClicked);
        initStickerIcons();
        pixelBubbleButton = findViewById(R.id.pixel_bubble);
        pixelBubbleButton.setOnClickListener(this::onPixelBubbleClicked);

        shadowPopArtCheck = findViewById(R.id.IVshadowPopArt);
        popArtLinesCheck = findViewById(R.id.IVLinesMaskPopArt);

        strokeButton = findViewById(R.id.strk);
        strokeButton.setOnClickListener(this::onStrokeClicked);
        retroTextButton = findViewById(R.id.retrotext);
        retroTextButton.setOnClickListener(this::onRetroTextClicked);
        posterArtButton.setOnClickListener(this::onPosterArtClicked);
        shadowPopArtCheck.setOnCheckedChangeListener(this::onShadowPopArtToggled);
        popArtLinesCheck.setOnCheckedChangeListener(this::onLinesPopArtToggled);

    }

    /**
     * Dismisses every dialog that was created, so none stays attached to the destroyed activity's
     * window.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (strokeTextDialog != null) {
            strokeTextDialog.dismiss();
        }
        if (fontDialog != null) {
            fontDialog.dismiss();
        }
        if (retroTextDialog != null) {
            retroTextDialog.dismiss();
        }
        if (colorPickerDialog != null) {
            colorPickerDialog.dismiss();
        }
        if (gifSettingsDialog != null) {
            gifSettingsDialog.dismiss();
        }
    }

    /**
     * Forwards pause, and below resume, to the ad helper. The null check covers calls made before
     * initViews has created it.
     */
    protected void onPause() {
        super.onPause();
        if (adHelper != null) {
            adHelper.pause();
        }
    }

    protected void onResume() {
        super.onResume();
        if (adHelper != null) {
            adHelper.resume();
        }
    }

    /**
     * Installs LocaleWrapper.wrap(newBase) as the base context before any resource lookup.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    // =============================
    // CLICK HANDLERS
    // =============================

    private void onAddStickerClicked(View v) {
        stickerSheet.show(getSupportFragmentManager(), stickerSheet.getTag());
    }

    private void onStrokeClicked(View v) {
        showStrokeTextDialog();
    }

    private void onRetroTextClicked(View v) {
        showRetroTextDialog();
    }

    private void onFontClicked(FontPreviewAdapter fontAdapter, EditText inputText, View v) {
        showFontDialog(fontAdapter, inputText);
    }

    private void onStrokeCancelClicked(View v) {
        strokeTextDialog.dismiss();
    }

    private void onStrokeFontClicked(MagicTextView magicText, EditText inputText, View v) {
        showFontDialogForRetroText(magicText, inputText);
    }

    private void onStrokeColorClicked(MagicTextView magicText, View v) {
        showColorPicker(magicText);
    }

    private void onRetroTextCancel(View v) {
        retroTextDialog.dismiss();
    }

    /**
     * StickerRenderer turns stickerView's current state into a bitmap. SaveGifTask calls this on
     * its worker thread for every frame.
     */
    private Bitmap getStickerBitmap(StickerRenderer stickerRenderer) {
        return stickerRenderer.render(stickerView);
    }

    /**
     * True while the duo-tone or pop-art panel is showing. onBackPressed uses it to decide what
     * back does.
     */
    private boolean isPanelVisible() {
        return popArtConfigLayout.getVisibility() == View.VISIBLE || duoToneLayout.getVisibility() == View.VISIBLE;
    }

    private void onColorPickerCancel(View v) {
        colorPickerDialog.dismiss();
    }

    /**
     * Called by the line colour picker on every colour change.
     */
    private void setStrokeColor(int data) {
        strokeColor = data;
    }


    private void onCloseClicked(View v) {
        finish();
    }

    /* ===== Sticker Select Panel === */

    @Override
    public void onStickerSelected(Bitmap bitmap) {
        addStickerBitmap(bitmap);
    }

    /**
     * Opens the picker with request code 32 for any flag value. onMediaPicked treats that code as
     * a background GIF.
     */
    @Override
    public void onAddRequested(boolean add) {
        mediaPicker.attachActivity(this)
                .pickFromSource(MediaPicker.SourceType.PICTURES)
                .setRequestCode(32);
    }

    /**
     * Replaces the background GIF whose frame count and durations SaveGifTask uses. The path is
     * not kept.
     */
    @Override
    public void onGifSelected(GifDrawable gifDrawable, String gifPath) {
        this.gifDrawable = gifDrawable;
        backgroundGif.setImageDrawable(this.gifDrawable);
        this.gifDrawable.start();
    }
}
