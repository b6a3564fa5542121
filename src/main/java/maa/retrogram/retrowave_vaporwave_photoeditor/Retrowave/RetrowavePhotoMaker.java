/*
 * Photo editor screen: it loads the image passed under IMAGE_PATH into sourceBitmap, recolours it
 * as a duo-tone or runs a poster filter preset over it, and can layer tinted, line-filled and
 * shadow copies on background AsyncTasks before collageView shows the result over a chosen
 * background. Text, stroke text, gallery picks and bubble results are turned into bitmaps, trimmed
 * by prepareBitmap and added to stickerView as DrawableStickers. Two checkbox pairs pick the
 * effect task: the shadow box alone runs LinesTask, the lines-mask box alone runs ShadowTask with
 * effectOffset 10, both run ShadowAndLinesTask with effectOffset 30, and neither shows the bitmap
 * as it is. Saving and sharing render stickerView.createBitmap(), so clearStickers runs first. The
 * duo-tone and poster paths read sourceBitmap, so they rely on the initial Glide load having
 * finished.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import filters.FilterPresets;
import filters.FilterProcessor;

import com.blankj.utilcode.util.StringUtils;
import theme.ThemeInitializer;

import app.talririo.AdManager;
import app.talririo.BitmapCropper;
import app.talririo.ColorTheme;
import app.talririo.DefaultBackgrounds;
import app.talririo.ImageUrlList;
import app.talririo.MediaPicker;
import app.talririo.ProgressDialogs;
import app.talririo.SetupHelper;
import app.talririo.TextBitmapFactory;

import app.filterpicker.FilterColorAdapter;
import app.filterpicker.FilterImageAdapter;
import app.filterpicker.FilterPathAdapter;
import app.filterpicker.FontListAdapter;
import app.filterpicker.FontPreviewAdapter;
import app.filterpicker.ImageUrlAdapter;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;
import maa.retrogram.retrowave_vaporwave_photoeditor.Normal.ImageTextButton;
import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.AspectRatio.AspectRatio;
import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.AspectRatio.FixedAspectRatioLinearLayout;
import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.Bubble.BubbleControl;
import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.sticker.StickerScaleAction;
import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.sticker.StickerView;
import maa.retrogram.retrowave_vaporwave_photoeditor.Views.CollageViews.CollageView;
import maa.retrogram.retrowave_vaporwave_photoeditor.Views.MagicTextView;
import maa.retrogram.retrowave_vaporwave_photoeditor.Views.colorpicker.LineColorPicker;

/**
 * It implements StickerEmojiDialog.StickerSelectionListener so that the sticker sheet can return
 * chosen bitmaps through onStickerSelected and can ask for a gallery pick through
 * onAddStickersRequested.
 */
public class RetrowavePhotoMaker extends AppCompatActivity implements StickerEmojiDialog.StickerSelectionListener {
    com.github.chrisbanes.photoview.PhotoView bgPhotoView;
    String imagePath;
    CollageView collageView;
    private ImageTextButton aspectButton;
    ImageTextButton frameTypeButton;

    private ImageTextButton frameColorButton;
    android.widget.ImageView saveButton;
    android.widget.ImageView shareButton;
    private android.app.Dialog colorDialog;
    private android.app.Dialog fontDialog;
    private android.app.Dialog textDialog;
    private android.app.Dialog strokeDialog;
    private StickerView stickerView;
    /**
     * Holds the start colour of the duo-tone theme tapped most recently, together with
     * lastColorEnd on the next line. Both are written by setupDuoToneList's click handler after
     * the effect has been started.
     */
    int lastColorStart;
    int lastColorEnd;
    private ImageTextButton addStickersButton;
    private ImageButton rotateButton;
    private ImageButton cloneButton;
    private LinearLayout shareLayout;
    private android.widget.SeekBar alphaSeekBar;
    android.widget.TextView alphaValueView;
    private android.widget.LinearLayout alphaLayout;

    private FixedAspectRatioLinearLayout aspectLayout;
    private MediaPicker imagePicker;

    /**
     * Decoded once in onCreate from the bglines drawable. LinesTask and ShadowAndLinesTask scale
     * it to the size of each input, so it must be set before either task runs.
     */
    Bitmap bgLinesBitmap;

    private LinearLayout bottomBar;
    /**
     * These hold the latest coloured or filtered result, which the checkbox handlers feed back
     * into the effect tasks. Both stay null until a duo-tone theme or a poster has been chosen.
     */
    private Bitmap duoToneBitmap, popArtBitmap;
    LinearLayout popArtParamsConfig, colorsConfig;
    LinearLayout popArtConfig;
    private LinearLayout duoToneConfig, bgConfig;
    private CheckBox shadowColorsCheck;
    private CheckBox linesMaskCheck;
    private AdManager adManager;
    private boolean shareAfterSave;
    /**
     * Extra pixels added to the border width when the black shadow layer is placed. The handlers
     * set it to 10 just before ShadowTask and to 30 just before ShadowAndLinesTask. The task reads
     * it later, on its worker thread.
     */
    private int effectOffset;
    private CheckBox shadowPopArtCheck;
    private CheckBox linesMaskPopArtCheck;
    private ImageTextButton posterArtButton;
    private ImageTextButton retroTextButton;
    /**
     * Index into aspectRatios for the ratio currently shown. onAspectRatioClick advances it and
     * wraps it back to 0 after the last entry.
     */
    private int aspectIndex = 0;
    ArrayList<AspectRatio> aspectRatios;
    private ImageView instagramButton, facebookButton, whatsappButton, othersButton;

    /**
     * Renders the styled text bitmaps for the stroke dialog. It is also handed to
     * FontPreviewAdapter, which draws the style previews with it.
     */
    private TextBitmapFactory textRenderer = new TextBitmapFactory(this);
    /**
     * Name of an asset file under fonts/ used for stroke text. showStrokeDialog resets it each
     * time the dialog opens, and onStrokeFontSelected replaces it.
     */
    private String fontFileName;
    /**
     * Last value of the border seek bar in the retro text dialog. The colour dialog's OK button
     * applies it again together with the newly chosen colour.
     */
    private int strokeWidth;
    /**
     * It changes only when a palette colour is picked, so it carries over between colour dialogs.
     */
    private int selectedColor = android.graphics.Color.WHITE;
    /**
     * Toggled by double-tapping a sticker. It is true while the handle icons are stripped and
     * false while the icon list from initStickerIcons is shown.
     */
    private boolean stickersHidden;
    private ImageTextButton pixelBubbleButton, strokeButton;
    /**
     * bubbleBitmap holds the last gallery pick after decoding and any downscaling.
     * stickerTextBitmap holds the last styled text render from the stroke dialog, which OK adds as
     * a sticker.
     */
    private Bitmap bubbleBitmap, stickerTextBitmap;
    public FilterPresets filterPresets = new FilterPresets();
    public FilterProcessor filterProcessor = new FilterProcessor();
    /**
     * In the shown code only its length, 10, is used: it sets how many poster drawables
     * onPosterArtClick decodes.
     */
    private ImageButton[] posterButtons = new ImageButton[10];
    /**
     * Rebuilt on every poster button tap. Entry i is the drawable poster(i+1), and the same list
     * position picks filterPresets.presets[i] in FilterLoadTask.
     */
    public List<Bitmap> posterBitmaps = new ArrayList<>();
    /**
     * Set by SaveImageTask's background work, and assigned before anyone checks whether the write
     * succeeded.
     */
    private String lastSavedPath;
    /**
     * The loaded photo, fitted into 1280 by 1280. The duo-tone and poster paths recolour it, and
     * applyImageMask uses it as the alpha mask. It stays null when the intent carries no extras.
     */
    Bitmap sourceBitmap;
    private String savedImagePath;
    /**
     * Created once in onCreate and shown again on each tap of the add-stickers button.
     */
    StickerEmojiDialog photoPickerSheet;

    @Override
    protected void attachBaseContext(android.content.Context newBase) {
        // The base context is replaced by LocaleWrapper.wrap before onCreate, so every resource
        // and string lookup in this activity goes through the wrapped context.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    private void onAspectRatioClick(android.view.View view) {
        // Cycles through the five ratios. If index 4, [1:1], is showing, a click makes 5, which is
        // past size()-1, so the index wraps to 0 and [4:3] is shown.
        aspectIndex++;
        if (aspectIndex <= (aspectRatios.size() - 1)) {
            selectAspectRatio(aspectIndex);
        } else {
            aspectIndex = 0;
            selectAspectRatio(aspectIndex);
        }
    }

    private void onPosterArtClick(android.view.View view) {
        // The list is decoded again from drawables on each tap. Clearing it first means the ten
        // entries replace the earlier ones instead of piling up after them.
        if (posterBitmaps.size() > 0) posterBitmaps.clear();
        for (int i = 0; i < posterButtons.length; i++) {
            // i+1 produces the names poster1 through poster10, looked up by name at run time.
            Bitmap posterBitmap = BitmapFactory.decodeResource(getResources(), getPosterResId(i + 1));
            posterBitmaps.add(posterBitmap);
        }
        showPopArtList(posterBitmaps);
    }

    private void onShadowPopArtChanged(android.widget.CompoundButton button, boolean checked) {
        // The effect is chosen from the state of both boxes after this change. This box with the
        // lines mask runs ShadowAndLinesTask at offset 30, and this box alone runs LinesTask. The
        // mask alone runs ShadowTask at offset 10, and with neither box ticked the trimmed pop-art
        // is shown directly.
        if (checked) {
            if (linesMaskPopArtCheck.isChecked()) {
                effectOffset = 30;
                new ShadowAndLinesTask().execute(popArtBitmap);
            } else {
                new LinesTask().execute(popArtBitmap);
            }
        } else {
            if (linesMaskPopArtCheck.isChecked()) {
                effectOffset = 10;
                new ShadowTask().execute(popArtBitmap);
            } else {
                Bitmap finalBitmap = prepareBitmap(popArtBitmap);
                showPreviewBitmap(finalBitmap);
            }
        }
    }

    private void onLinesMaskPopArtChanged(android.widget.CompoundButton button, boolean checked) {
        // Makes the same four-way choice as onShadowPopArtChanged, seen from the mask box, so both
        // handlers end on the same task for the same pair of box states.
        if (checked) {
            if (shadowPopArtCheck.isChecked()) {
                effectOffset = 30;
                new ShadowAndLinesTask().execute(popArtBitmap);
            } else {
                effectOffset = 10;
                new ShadowTask().execute(popArtBitmap);
            }
        } else {
            if (shadowPopArtCheck.isChecked()) {
                new LinesTask().execute(popArtBitmap);
            } else {
                Bitmap finalBitmap = prepareBitmap(popArtBitmap);
                showPreviewBitmap(finalBitmap);
            }
        }
    }

    private void onShareClick(android.view.View view) {
        // shareAfterSave makes SaveImageTask's post-save callbacks slide in the share row.
        // clearStickers runs first to strip the handle icons and hide the alpha row before the
        // render.
        shareAfterSave = true;
        clearStickers();
        new SaveImageTask(RetrowavePhotoMaker.this).execute();
    }

    private void onFrameColorClick(android.view.View view) {
        // Only one config panel is open at a time. All three are hidden, the bottom bar is made
        // invisible, and the duo-tone list is rebuilt from the current sourceBitmap.
        hideConfigPanels();
        setBottomBarHidden(true);
        setupDuoToneList();
        duoToneConfig.setVisibility(View.VISIBLE);
    }

    private void onShadowColorsChanged(android.widget.CompoundButton button, boolean checked) {
        // Duo-tone version of the pop-art handler, choosing among the same four outcomes. With
        // neither box ticked it shows duoToneBitmap without the prepareBitmap trim that a theme
        // tap applies.
        if (checked) {
            if (linesMaskCheck.isChecked()) {
                effectOffset = 30;
                new ShadowAndLinesTask().execute(duoToneBitmap);
            } else {
                new LinesTask().execute(duoToneBitmap);
            }
        } else {
            if (linesMaskCheck.isChecked()) {
                effectOffset = 10;
                new ShadowTask().execute(duoToneBitmap);
            } else {
                showPreviewBitmap(duoToneBitmap);
            }
        }
    }

    private void onLinesMaskChanged(android.widget.CompoundButton button, boolean checked) {
        // Makes the same four-way choice as onShadowColorsChanged, seen from the lines-mask box.
        if (checked) {
            if (shadowColorsCheck.isChecked()) {
                effectOffset = 30;
                new ShadowAndLinesTask().execute(duoToneBitmap);
            } else {
                effectOffset = 10;
                new ShadowTask().execute(duoToneBitmap);
            }
        } else {
            if (shadowColorsCheck.isChecked()) {
                new LinesTask().execute(duoToneBitmap);
            } else {
                showPreviewBitmap(duoToneBitmap);
            }
        }
    }

    private void onFrameTypeClick(android.view.View view) {
        // Opens the background panel and fills its list. Picking an entry loads that URL into
        // bgPhotoView through SizedImageTarget.
        hideConfigPanels();
        setBottomBarHidden(true);
        bgConfig.setVisibility(View.VISIBLE);
        setupBackgroundList();
    }

    private void onSaveButtonClick(android.view.View view) {
        // Plain save: with shareAfterSave false, the share row stays hidden after the save
        // completes.
        shareAfterSave = false;
        clearStickers();
        new SaveImageTask(this).execute();
    }

    private void onPhotoPickerClick(android.view.View view) {
        photoPickerSheet.show(getSupportFragmentManager(), photoPickerSheet.getTag());
    }

    private void onPixelBubbleClick(android.view.View view) {
        // onActivityResult matches request code 7070 and sends the OK result through the ad flow,
        // then on to handleBubbleResult.
        Intent bubbleControl = new Intent(this, BubbleControl.class);
        startActivityForResult(bubbleControl, 7070);
    }

    private void onPopArtItemSelected(android.view.View view, int position) {
        // The effect checkboxes are revealed on the first pick. The tapped position becomes the
        // preset index that FilterLoadTask applies to sourceBitmap.
        if (popArtParamsConfig.getVisibility() != View.VISIBLE) {
            popArtParamsConfig.setVisibility(View.VISIBLE);
        }
        new FilterLoadTask().execute(position);
    }

    private void onStrokeFontSelected(FontPreviewAdapter adapter, android.widget.EditText input, String font) {
        // The chosen font goes to three places: the style previews, through setFontName and
        // refresh; fontFileName, which the next style render uses; and the typeface of the input
        // field.
        adapter.setFontName(font);
        adapter.refresh();
        fontFileName = font;
        input.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font));
        fontDialog.dismiss();
    }

    private void onTextFontSelected(MagicTextView textView, android.widget.EditText input, String font) {
        // Only the preview and the input change here and nothing is stored, so the font survives
        // only inside the MagicTextView that OK captures.
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font));
        input.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font));
        fontDialog.dismiss();
    }

    private void onStrokeStyleClicked(android.widget.EditText input, ImageView preview, android.view.View view, int style) {
        // An empty input shows a toast and leaves stickerTextBitmap as it was. Otherwise the new
        // render replaces both that field and the preview image.
        if (!input.getText().toString().isEmpty()) {
            // The font is loaded from assets on every tap using fontFileName, which is either the
            // dialog's default or the last font picked.
            Bitmap strokeBitmap = textRenderer.createStyledBitmap(style, input.getText().toString(), Typeface.createFromAsset(getAssets(), "fonts/" + fontFileName));
            stickerTextBitmap = strokeBitmap;
            preview.setImageBitmap(strokeBitmap);
        } else {
            Toast.makeText(this, getResources().getText(R.string.addtxt), Toast.LENGTH_SHORT).show();
        }
    }

    private void onStrokeOkClick(android.view.View view) {
        // Adds whatever was last rendered. The field is not cleared between dialogs, so OK before
        // any style tap reuses an earlier render, or adds nothing before the first one.
        if (stickerTextBitmap != null) addStickerBitmap(stickerTextBitmap);
        strokeDialog.dismiss();
    }

    private void onStrokeCancelClick(android.view.View view) {
        strokeDialog.dismiss();
    }

    private void onStrokeFontClick(FontPreviewAdapter adapter, android.widget.EditText input, android.view.View view) {
        showStrokeFontDialog(adapter, input);
    }

    private void onStrokeClick(android.view.View view) {
        showStrokeDialog();
    }

    private void onRetroTextClick(android.view.View view) {
        showRetroTextDialog();
    }

    private void onRetroFontClick(MagicTextView textView, android.widget.EditText input, android.view.View view) {
        showTextFontDialog(textView, input);
    }

    private void onRetroColorClick(MagicTextView textView, android.view.View view) {
        showColorPicker(textView);
    }

    private void onRetroCancelClick(android.view.View view) {
        textDialog.dismiss();
    }

    private void onTextOkClick(MagicTextView textView, android.view.View view) {
        // captureView draws the text view at its laid-out width and height. cropToOpaqueBoundsFast
        // then trims the transparent area around the text before addStickerBitmap trims it again.
        textDialog.dismiss();
        addStickerBitmap(BitmapCropper.cropToOpaqueBoundsFast(captureView(textView)));
    }

    private void onInstagramClick(android.view.View view) {
        // Passes a package name, so showShareSheet sends the image only to that app. If the app is
        // not installed, startActivity throws and a toast is shown.
        shareToApp("com.instagram.android");
    }

    private void onFacebookClick(android.view.View view) {
        shareToApp("com.facebook.katana");
    }

    private void onWhatsappClick(android.view.View view) {
        shareToApp("com.whatsapp");
    }

    private void onOthersClick(android.view.View view) {
        // Unlike the single-app buttons, this writes a cache copy and opens the system chooser
        // from a background task.
        new ShareImageTask().execute();
    }

    private void onColorOkClick(MagicTextView textView, android.view.View view) {
        // A finishing activity skips the whole handler. A selectedColor of 0 closes the dialog and
        // shows a prompt instead of applying it. Otherwise the stroke is set with the current
        // strokeWidth.
        if (!isFinishing()) {
            if (selectedColor != 0) {
                colorDialog.dismiss();
                textView.setStroke(strokeWidth, selectedColor);
                textView.invalidate();
            } else {
                colorDialog.dismiss();
                Toast.makeText(RetrowavePhotoMaker.this, getResources().getString(R.string.please_color), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onColorCancelClick(android.view.View view) {
        colorDialog.dismiss();
    }

    private void onColorPicked(int color) {
        // Only stores the colour. It takes effect when OK is pressed or the next time the border
        // seek bar moves.
        selectedColor = color;
    }

    private void onCloseAllClick(android.view.View view) {
        finish();
    }

    private void handleBubbleResult(Intent data) {
        // The result carries a path string under bitmapBubble. Glide loads it, and the sticker is
        // added once the bitmap is ready. Null data or null extras do nothing.
        if (data != null && data.getExtras() != null) {
            String imagePath =
                    (String) data.getExtras().get("bitmapBubble");
            Glide.with(getApplicationContext()).asBitmap().load(imagePath).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    addStickerBitmap(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }
    }

    @Override
    public void onStickerSelected(Bitmap stickerBitmap) {
        addStickerBitmap(stickerBitmap);
    }

    private void addStickerBitmap(Bitmap bitmap) {
        // Every sticker passes through prepareBitmap, so transparent margins are trimmed before
        // the bitmap is wrapped in a drawable.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), prepareBitmap(bitmap));
        stickerView.addSticker(new DrawableSticker(drawable));
    }

    // Draws base over layer, keeping base only where layer is opaque
    public static Bitmap blendSrcAtop(Bitmap layer, Bitmap base) {
        // The output takes base's size, while layer is drawn unscaled at the origin. Callers
        // therefore scale base to match layer, as LinesTask does with bgLinesBitmap.
        Bitmap finalImage = Bitmap.createBitmap(base.getWidth(), base.getHeight(),
                Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(finalImage);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(layer, 0, 0, null);
        canvas.drawBitmap(base, 0, 0, paint);
        paint.setXfermode(null);
        Canvas cnvas = new Canvas();
        cnvas.drawBitmap(finalImage, 0f, 0f, new Paint());
        return finalImage;
    }

    private int getPosterResId(int number) {
        // Looks up the drawable poster<number> by name at run time. getIdentifier returns 0 when
        // no resource has that name.
        String posterResName = "poster" + number;
        return getResources().getIdentifier(posterResName, "drawable", getPackageName());
    }

    private void updateAspectLayout(boolean landscape) {
        // Padding and margins come from getPaddingDp and getMarginDp. Landscape ratios centre the
        // frame with no vertical anchors, while portrait ratios keep it below R.id.LinearLayout01
        // and above R.id.bottom.
        Resources r = getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                getPaddingDp(), r.getDisplayMetrics());
        int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                getMarginDp(), r.getDisplayMetrics());
        if (landscape) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, 0);
            params.addRule(RelativeLayout.BELOW, 0);
            aspectLayout.setPadding(px, px, px, px);
            params.setMargins(marginPx, marginPx, marginPx, marginPx);
            // -1 equals RelativeLayout.TRUE, the value that boolean rules such as CENTER_IN_PARENT
            // expect.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            aspectLayout.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, R.id.bottom);
            params.addRule(RelativeLayout.BELOW, R.id.LinearLayout01);
            aspectLayout.setPadding(px, px, px, px);
            params.setMargins(marginPx, marginPx, marginPx, marginPx);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            aspectLayout.setLayoutParams(params);
        }
    }

    private void selectAspectRatio(int index) {
        // Square and wider ratios count as landscape. For [1:1], width 1 >= height 1; for [2:3], 2
        // < 3, so it is portrait.
        aspectButton.setText(aspectRatios.get(index).getAspectRatioName());
        boolean landscape = aspectRatios.get(index).getWidth() >= aspectRatios.get(index)
                .getHeight();
        updateAspectLayout(landscape);
        aspectLayout.setmAspectRatioWidth(aspectRatios.get(index).getWidth());
        aspectLayout.setmAspectRatioHeight(aspectRatios.get(index).getHeight());
        YoYo.with(Techniques.FadeIn).playOn(aspectLayout);
    }

    private Bitmap applyDuoTone(Bitmap src, int color1, int color2, int contrast) {
        // The filter from ColorFilterFactory maps every pixel of src into a new ARGB_8888 bitmap
        // of the same size, and src itself is left as drawn.
        Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmOut);
        Paint paint = new Paint();
        paint.setColorFilter(ColorFilterFactory.createFilter(color1, color2, 1f));
        c.drawBitmap(src, 0, 0, paint);
        return bmOut;
    }

    private void setupBackgroundList() {
        // Each call builds a new adapter over the default background URLs. A tap loads the URL
        // through Glide at up to 1000 by 1000 into bgPhotoView.
        List<String> backgrounds = new ArrayList<>(Arrays.asList(new DefaultBackgrounds().getBackgrounds()));
        FilterPathAdapter adapter = new FilterPathAdapter(this.getApplicationContext(), backgrounds, this::onBackgroundUrlSelected);
        RecyclerView recyclerViews = findViewById(R.id.bgRecycler);
        recyclerViews.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), RecyclerView.HORIZONTAL, false));
        recyclerViews.setAdapter(adapter);
    }

    private void onBackgroundUrlSelected(android.view.View view, String url) {
        Glide.with(getApplicationContext()).asBitmap().load(url).into(new SizedImageTarget(this, 1000, 1000));
    }

    private Bitmap prepareBitmap(Bitmap bitmap) {
        // Tries cropToOpaqueBoundsFast, then cropToOpaqueBounds, and falls back to the input when
        // both return null. A non-null input therefore never yields null.
        Bitmap result = BitmapCropper.cropToOpaqueBoundsFast(bitmap);
        if (result != null) return result;
        result = BitmapCropper.cropToOpaqueBounds(bitmap);
        if (result != null) return result;
        return bitmap;
    }

    /**
     * Both this and getPaddingDp return 0, so updateAspectLayout sets zero padding and zero
     * margins.
     */
    private float getMarginDp() {
        return 0f;
    }

    private float getPaddingDp() {
        return 0f;
    }

    private void setupDuoToneList() {
        // Each theme tap recolours sourceBitmap from scratch, so themes replace one another
        // instead of stacking. The tap then makes the same four-way effect choice as the checkbox
        // handlers.
        List<ColorTheme> themeColors = Arrays.asList(ColorTheme.values());
        FilterColorAdapter adapter = new FilterColorAdapter(this.getApplicationContext(), themeColors, new OnColorThemeClickListener() {
            @Override
            public void onColorThemeClick(android.view.View view, ColorTheme colorPath, int position) {
                if (colorsConfig.getVisibility() != View.VISIBLE) {
                    colorsConfig.setVisibility(View.VISIBLE);
                }
                duoToneBitmap = applyDuoTone(sourceBitmap, colorPath.getStartColor(), colorPath.getEndColor(), 1);
                if (!shadowColorsCheck.isChecked()) {
                    if (linesMaskCheck.isChecked()) {
                        effectOffset = 10;
                        new ShadowTask().execute(duoToneBitmap);
                    } else {
                        Bitmap preparedDuoTone = prepareBitmap(duoToneBitmap);
                        showPreviewBitmap(preparedDuoTone);
                    }
                } else {
                    if (linesMaskCheck.isChecked()) {
                        effectOffset = 30;
                        new ShadowAndLinesTask().execute(duoToneBitmap);
                    } else {
                        new LinesTask().execute(duoToneBitmap);
                    }
                }
                lastColorStart = colorPath.getStartColor();
                lastColorEnd = colorPath.getEndColor();
            }
        }, passThrough(sourceBitmap));
        RecyclerView bgRecycler = findViewById(R.id.duoToneRecycler);
        bgRecycler.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), RecyclerView.HORIZONTAL, false));
        bgRecycler.setAdapter(adapter);
    }

    private Bitmap passThrough(Bitmap input) {
        return input;
    }

    private void hideConfigPanels() {
        // Hides all three panels but leaves the bottom bar as it is. Callers pair this with
        // setBottomBarHidden.
        popArtConfig.setVisibility(View.GONE);
        bgConfig.setVisibility(View.GONE);
        duoToneConfig.setVisibility(View.GONE);
    }

    private boolean hasPanelVisible() {
        // onBackPressed uses this to decide whether back closes a panel or the whole screen.
        return popArtConfig.getVisibility() == View.VISIBLE
                || bgConfig.getVisibility() == View.VISIBLE
                || duoToneConfig.getVisibility() == View.VISIBLE;
    }

    private void bindViews() {
        // Must run right after setContentView, because every later step in onCreate uses these
        // fields. It also creates adManager and imagePicker, which the lifecycle and result
        // handlers rely on.
        adManager = new AdManager(this);
        shareButton = findViewById(R.id.share);
        imagePicker = new MediaPicker();
        shareLayout = findViewById(R.id.shareLayout);
        instagramButton = findViewById(R.id.Instagram);
        facebookButton = findViewById(R.id.Facebook);
        whatsappButton = findViewById(R.id.Whatsapp);
        othersButton = findViewById(R.id.Others);
        popArtParamsConfig = findViewById(R.id.paramterPopArt);
        colorsConfig = findViewById(R.id.paramterColors);
        popArtConfig = findViewById(R.id.popartConfiguration);
        posterArtButton = findViewById(R.id.posterArt);
        collageView = findViewById(R.id.image);
        aspectRatios = new ArrayList<>();
        aspectLayout = findViewById(R.id.fixedAspect);
        aspectButton = findViewById(R.id.aspect);
        bottomBar = findViewById(R.id.bottom);
        addStickersButton = findViewById(R.id.addStickers);
        rotateButton = findViewById(R.id.rotateSticker);
        cloneButton = findViewById(R.id.cloneSticker);
        alphaLayout = findViewById(R.id.alphaLL);
        alphaSeekBar = findViewById(R.id.alpha);
        alphaValueView = findViewById(R.id.textValueAlpha);
        saveButton = findViewById(R.id.save);
        stickerView = findViewById(R.id.sticker_view);
        frameColorButton = findViewById(R.id.framecolor);
        bgPhotoView = findViewById(R.id.bg);
        duoToneConfig = findViewById(R.id.duoToneConfig);
        frameTypeButton = findViewById(R.id.frameType);
        bgConfig = findViewById(R.id.bgConfig);
    }

    private void showStrokeFontDialog(FontPreviewAdapter adapter, android.widget.EditText input) {
        // A new Dialog is built on each call and stored in fontDialog. onStrokeFontSelected and
        // onDestroy therefore dismiss only the most recent one.
        fontDialog = new Dialog(this);
        fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fontDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        fontDialog.setCancelable(true);
        fontDialog.setContentView(R.layout.font_chooser_dialog);
        RecyclerView listViewdialog = fontDialog.findViewById(R.id.listview);
        listViewdialog.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 1));
        listViewdialog.hasFixedSize();
        FontListAdapter clipAdapters = new FontListAdapter(this.getApplicationContext());
        listViewdialog.setAdapter(clipAdapters);
        // The listener captures this stroke dialog's adapter and input, so a pick updates that
        // dialog.
        clipAdapters.setOnFontSelectedListener(font -> onStrokeFontSelected(adapter, input, font));
        fontDialog.show();
    }

    private void showTextFontDialog(MagicTextView textView, android.widget.EditText input) {
        // Same chooser as showStrokeFontDialog, except that the pick styles the retro text preview
        // and its input.
        fontDialog = new Dialog(this);
        fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fontDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        fontDialog.setCancelable(true);
        fontDialog.setContentView(R.layout.font_chooser_dialog);
        RecyclerView listViewdialog = fontDialog.findViewById(R.id.listview);
        listViewdialog.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 1));
        listViewdialog.hasFixedSize();
        FontListAdapter clipAdapters = new FontListAdapter(this.getApplicationContext());
        listViewdialog.setAdapter(clipAdapters);
        clipAdapters.setOnFontSelectedListener(font -> onTextFontSelected(textView, input, font));
        fontDialog.show();
    }

    private void loadForegroundImage(MagicTextView textView, android.view.View view, String imagePath) {
        // Glide loads the tapped URL and passes it to ForegroundTarget together with the retro
        // text preview.
        Glide.with(getApplicationContext()).load(imagePath).into(new ForegroundTarget(RetrowavePhotoMaker.this, textView));
    }

    public static android.graphics.Bitmap captureView(android.view.View v) {
        // Needs a view that has been laid out: a width or height of 0 makes Bitmap.createBitmap
        // throw.
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = v.getBackground();
        // The view's background, if it has one, is drawn first. Without a background the canvas
        // stays transparent, which lets the later crop trim down to the text.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(android.graphics.Color.TRANSPARENT);
        }
        v.draw(canvas);
        return returnedBitmap;
    }

    private Bitmap tintBitmap(Bitmap src, int color) {
        // SRC_IN keeps src's alpha and replaces every colour with color. The result is a flat
        // silhouette with the same shape and size as src.
        Paint paint = new Paint();
        android.graphics.ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(colorFilter);
        Bitmap resultBitmap = Bitmap.createBitmap(src.getWidth(),
                src.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(resultBitmap);
        canvas.drawBitmap(src, 0, 0, paint);
        return resultBitmap;
    }

    private void showPreviewBitmap(Bitmap src) {
        // The bitmap goes through Glide with a 1280 by 1280 target, and collageView is updated
        // only when onResourceReady fires.
        Glide.with(getApplicationContext()).asBitmap().load(src).into(new CustomTarget<Bitmap>(1280, 1280) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                collageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    private void handleEditorResult(int requestCode, int resultCode, Intent data) {
        // MediaPicker decides from the request and result codes whether the result is its own
        // pick, and if so calls onMediaPicked.
        imagePicker.handleResult(requestCode, resultCode, data, this, this::onMediaPicked);
    }

    private void onMediaPicked(java.io.File file, android.net.Uri uri, String path, int source) {
        // A gif path gets only a toast. Decoding still continues with the same path afterwards.
        if (path.endsWith("gif")) {
            ToastUtils.showShort(StringUtils.getString(R.string.GIF_sticker_not_supported));
        }
        bubbleBitmap = BitmapFactory.decodeFile(path);
        // A file the decoder cannot read adds nothing.
        if (bubbleBitmap == null) return;
        // Images over 1000 px on either side are halved once. 3000x2000 becomes 1500x1000, which
        // is still over 1000 on one side.
        if (bubbleBitmap.getWidth() > 1000 || bubbleBitmap.getHeight() > 1000) {
            bubbleBitmap = Bitmap.createScaledBitmap(bubbleBitmap,
                    bubbleBitmap.getWidth() / 2, bubbleBitmap.getHeight() / 2, true);
        }
        addStickerBitmap(bubbleBitmap);
    }

    /**
     * Removes the handle icons, not the stickers. Icons stay empty until onStickerDoubleTapped or
     * initStickerIcons sets them again.
     */
    public void clearStickers() {
        // The check avoids replacing an icon list that is already empty.
        if (stickerView.getIcons().size() > 0) {
            stickerView.setIcons(new ArrayList<>());
        }
        if (alphaLayout != null && alphaLayout.getVisibility() == View.VISIBLE)
            alphaLayout.setVisibility(View.GONE);
    }

    private void showRetroTextDialog() {
        // Builds a fresh dialog on each call. The MagicTextView preview takes the chosen font,
        // colour, size, border and foreground image, and OK captures that view as the sticker.
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        textDialog.setCancelable(true);
        textDialog.setContentView(R.layout.retrotext);
        android.widget.EditText edtOne = textDialog.findViewById(R.id.edtxt_one);
        RecyclerView txtRecyclerView = textDialog.findViewById(R.id.recyclerView_txt);
        android.widget.SeekBar seekBar = textDialog.findViewById(R.id.seekvolume);
        android.widget.SeekBar seekBarBorder =
                textDialog.findViewById(R.id.seekbarborder);
        MagicTextView textName = textDialog.findViewById(R.id.center);
        // Starts in a bundled font. A font pick replaces it only for this dialog instance.
        textName.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/Gobold Bold Italic.ttf"));
        edtOne.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Concatenating with "" turns the CharSequence into a plain String, so the preview
                // mirrors the text on every edit.
                textName.setText("" + s);
                textName.invalidate();
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
        txtRecyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(),
                RecyclerView.HORIZONTAL, false));
        ImageUrlList imageUrlList = new ImageUrlList();
        ImageUrlAdapter adapter = new ImageUrlAdapter(getApplicationContext(),
                Arrays.asList(imageUrlList.getImageUrls()), (view, url) -> loadForegroundImage(
                textName, view, url),
                R.layout.picture_txt_horizontal);
        txtRecyclerView.setAdapter(adapter);
        seekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is passed straight through as the text size, so a value of 0 gives size
                // 0.
                textName.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
            }
        });
        seekBarBorder.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // The width is stored in strokeWidth so that a later colour OK keeps it. The
                // current selectedColor is applied right away.
                strokeWidth = progress;
                textName.setStroke(progress, selectedColor);
                textName.invalidate();
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
            }
        });

        ImageView edtFont = textDialog.findViewById(R.id.font);
        edtFont.setOnClickListener(view -> onRetroFontClick(textName, edtOne, view));

        ImageView btnColor = textDialog.findViewById(R.id.color);
        btnColor.setOnClickListener(view -> onRetroColorClick(textName, view));

        Button btnOk = textDialog.findViewById(R.id.ok);
        btnOk.setOnClickListener(view -> onTextOkClick(textName, view));

        Button btncancel = textDialog.findViewById(R.id.close);
        btncancel.setOnClickListener(this::onRetroCancelClick);
        textDialog.show();
    }

    public void initStickerIcons() {
        // Builds the four handle icons and their actions. A second double tap restores this same
        // list, and clearStickers swaps it for an empty list until this method runs again.
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new StickerDeleteAction());
        StickerIcon scaleIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
        scaleIcon.setIconEvent(new StickerScaleAction());
        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.setIconEvent(new StickerFlipAction());
        // This icon does not clone anything itself. On release it toggles the alpha row and wires
        // the clone, rotate and alpha controls to whichever sticker is current.
        StickerIcon cloneIcon = new StickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_transparent_white_18dp), 2);
        cloneIcon.setIconEvent(new StickerIconListener() {
            @Override
            public void onActionDown(StickerView stickerView, android.view.MotionEvent event) {
            }

            @Override
            public void onActionUp(StickerView stickerView, android.view.MotionEvent event) {
                if (alphaLayout.getVisibility() == View.VISIBLE) {
                    alphaLayout.setVisibility(View.GONE);
                } else {
                    alphaLayout.setVisibility(View.VISIBLE);
                }
                if (stickerView.getCurrentSticker() != null) {
                    // The bar and its label are set from the selected sticker's alpha before the
                    // listener below is attached.
                    alphaSeekBar.setProgress(stickerView.getCurrentSticker().getAlpha());
                    alphaValueView.setText(stickerView.getCurrentSticker().getAlpha() + "");
                }

                // These listeners are attached again on every release, and each replaces the
                // previous one, so only one set is active at a time.
                cloneButton.setOnClickListener(view -> cloneSticker(stickerView, view));
                rotateButton.setOnClickListener(view -> rotateSticker(stickerView, view));

                alphaSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                        // Changes apply to whichever sticker is current when the bar moves, not
                        // necessarily the one that was selected when the row opened.
                        if (stickerView.getCurrentSticker() != null) {
                            alphaValueView.setText(progress + "");
                            stickerView.getCurrentSticker().setAlpha(progress);
                            stickerView.invalidate();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                    }
                });
            }

            @Override
            public void onActionMove(StickerView stickerView, android.view.MotionEvent event) {
            }

            // Adds a copy of the current sticker, shifted by 50px
            private void cloneSticker(StickerView stickerView, android.view.View v) {
                // With no sticker selected there is nothing to clone.
                if (stickerView.getCurrentSticker() == null) return;
                Sticker sticker = (DrawableSticker) stickerView.getCurrentSticker();
                Drawable drawable = stickerView.getCurrentSticker().getDrawable();
                Drawable.ConstantState constantState = drawable.getConstantState();
                // A drawable without a ConstantState cannot be copied this way, so for such a
                // drawable the clone does nothing.
                if (constantState != null) {
                    // mutate() gives the copy its own drawable state, so alpha changes on one
                    // sticker do not carry over to the other.
                    drawable = constantState.newDrawable().mutate();
                    Sticker drawableSticker = new DrawableSticker(drawable);
                    drawableSticker.setFlippedHorizontally(sticker.isFlippedHorizontally());
                    drawableSticker.setFlippedVertically(sticker.isFlippedVertically());
                    stickerView.addSticker(drawableSticker);
                    drawableSticker.setMatrix(sticker.getMatrix()).getMatrix().postTranslate(50f, 50f);
                    stickerView.invalidate();
                }
            }

            private void rotateSticker(StickerView stickerView, android.view.View v) {
                // Each press turns the current sticker a further 90 degrees, if one is selected.
                if (stickerView.getCurrentSticker() == null) return;
                stickerView.getCurrentSticker().rotate(90);
                stickerView.invalidate();
            }
        });
        List<StickerIcon> icons = new ArrayList<>();
        icons.add(deleteIcon);
        icons.add(scaleIcon);
        icons.add(flipIcon);
        icons.add(cloneIcon);
        stickerView.setIcons(icons);
        // Unlocked so that stickers can be edited. SaveImageTask locks the view while its ad flow
        // runs.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                // Tapping any sticker closes the alpha row.
                if (alphaLayout.getVisibility() == View.VISIBLE) {
                    alphaLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                // The first double tap clears the selection and strips the icons. The next one
                // restores the list built above, and either way the alpha row is closed.
                if (!stickersHidden) {
                    stickerView.resetSelection();
                    List<StickerIcon> icons = new ArrayList<>();
                    stickerView.setIcons(icons);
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
            public void onStickerFlipped(Sticker sticker) {
            }

            @Override
            public void onStickerMoved(Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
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
     * Writes stickerView.createBitmap() as PNG to the public Pictures/RETROGRAM folder, named
     * RETROGRAM<millis>.png. If the folder cannot be created or the write fails, null is
     * returned.
     */
    public class SaveImageTask extends AsyncTask<Bitmap, File, String> {
        Context context;

        SaveImageTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute dismisses it, on success or
            // failure.
            ProgressDialogs.show(RetrowavePhotoMaker.this, getResources().getString(R.string.Saving), null);
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            // The render happens on the worker thread, after clearStickers has already removed the
            // icons on the main thread.
            Bitmap saveBitmap = stickerView.createBitmap();
            // Names come from System.currentTimeMillis(), so two saves in the same millisecond
            // would get the same name.
            String timeStamp = "RETROGRAM" + System.currentTimeMillis() + ".png";
            String extr = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES) + "/" + "RETROGRAM";
            File mypath;
            File folder = new File(extr);
            boolean success = true;
            if (!folder.exists()) {
                success = folder.mkdirs();
            }
            if (success) {
                mypath = new File(folder, timeStamp);
                savedImagePath = mypath.getAbsolutePath();
                success = ImageUtils.save(saveBitmap, savedImagePath, Bitmap.CompressFormat.PNG);
            }
            // Set on both outcomes. If mkdirs fails, it keeps the previous savedImagePath, or null
            // on the first save.
            lastSavedPath = savedImagePath;
            return success ? savedImagePath : null;
        }

        @Override
        protected void onPostExecute(String imagePath) {
            super.onPostExecute(imagePath);
            // A failed save is reported, and neither the saved toast nor the share row follows.
            if (imagePath == null) {
                ProgressDialogs.dismiss();
                Toast.makeText(RetrowavePhotoMaker.this, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            // Asks the media scanner to index the new file so that it appears in galleries.
            com.blankj.utilcode.util.FileUtils.notifySystemToScan(imagePath);
            ProgressDialogs.dismiss();
            // The sticker view is locked and needToScale is set while the ad flow runs. Both
            // callbacks undo this, show the saved toast, and slide in the share row when sharing.
            stickerView.setLocked(true);
            stickerView.setNeedToScale(true);
            adManager.showAd(new AdManager.AdCallback() {
                @Override
                public void onAdNotShown() {
                    stickerView.setLocked(false);
                    stickerView.setNeedToScale(false);
                    Toast.makeText(RetrowavePhotoMaker.this, getResources().getString(R.string.save_image), Toast.LENGTH_SHORT).show();
                    if (shareAfterSave) {
                        shareLayout.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.SlideInUp).duration(500).playOn(shareLayout);
                    }
                }

                @Override
                public void onAdClosed() {
                    stickerView.setLocked(false);
                    stickerView.setNeedToScale(false);
                    Toast.makeText(RetrowavePhotoMaker.this, getResources().getString(R.string.save_image), Toast.LENGTH_SHORT).show();
                    if (shareAfterSave) {
                        shareLayout.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.SlideInUp).duration(500).playOn(shareLayout);
                    }
                }
            });
        }
    }

    /**
     * DST_IN keeps src only where the bold-lines drawable is opaque. The result takes the mask's
     * size and src is drawn unscaled at the origin, so any part of src beyond the mask is cut off.
     * The drawable is decoded again on every call.
     */
    public Bitmap applyBoldLinesMask(Bitmap src) {
        Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bgboldlines);
        Bitmap resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas mCanvas = new android.graphics.Canvas(resultBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(src, 0, 0, null);
        mCanvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(null);
        return resultBitmap;
    }

    /**
     * Same DST_IN cut, but the mask is sourceBitmap. The filtered image keeps only the photo's
     * opaque area and takes the photo's size.
     */
    public Bitmap applyImageMask(Bitmap src) {
        Bitmap maskBitmap = sourceBitmap;
        Bitmap resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas mCanvas = new android.graphics.Canvas(resultBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(src, 0, 0, null);
        mCanvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(null);
        return resultBitmap;
    }

    @Override
    public void onAddStickersRequested(boolean requested) {
        if (requested) {
            photoPickerSheet.dismiss();
            imagePicker.attachActivity(this).pickFromSource(MediaPicker.SourceType.PICTURES).setRequestCode(2);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adManager != null) adManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adManager != null) adManager.resume();
    }

    /**
     * The dialog is not cancelable, so it closes only through OK or Cancel, not through back or an
     * outside tap.
     */
    public void showColorPicker(MagicTextView textView) {
        colorDialog = new Dialog(this);
        colorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        colorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        colorDialog.setCancelable(false);
        colorDialog.setContentView(R.layout.colorpicker);
        Button okButtons = colorDialog.findViewById(R.id.ok);
        Button cancelButtons = colorDialog.findViewById(R.id.cancel);
        okButtons.setOnClickListener(view -> onColorOkClick(textView, view));
        cancelButtons.setOnClickListener(this::onColorCancelClick);
        LineColorPicker colorPicker = colorDialog.findViewById(R.id.picker);
        colorPicker.setColors(getColorPalette(this.getApplicationContext()));
        // -1 is passed as the initial selection. selectedColor does not change until the user taps
        // a colour.
        colorPicker.setSelectedColor(-1);
        colorPicker.setOnColorChangedListener(this::onColorPicked);
        colorDialog.show();
    }

    /**
     * Resolves the fifteen palette entries from colour resources in a fixed order, starting with
     * white and black.
     */
    public static int[] getColorPalette(Context context) {
        return new int[]{ContextCompat.getColor(context, R.color.white),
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
                ContextCompat.getColor(context, R.color.md_blue_grey_500)};
    }

    /**
     * The result takes bmp1's size and config. bmp2 is drawn shifted right and down by
     * borderOffset, so at offset 25 its last 25 columns and rows fall outside and are clipped.
     */
    public Bitmap overlayWithOffset(Bitmap bmp1, Bitmap bmp2, int borderOffset) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, borderOffset, borderOffset, null);
        return bmOverlay;
    }

    /**
     * Widths over 1000 px give 25 and other widths give 15; height is ignored. For a 1200 px wide
     * input, LinesTask places the second tint at 35 and the original at 25.
     */
    private int getBorderWidth(Bitmap bitmap) {
        return bitmap.getWidth() > 1000 ? 25 : 15;
    }

    // Cyan layer filled with lines, magenta copy offset on top, then the original
    public class LinesTask extends AsyncTask<Bitmap, Bitmap, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogs.show(RetrowavePhotoMaker.this, getString(R.string.loading), null);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmap) {
            // Both tints keep the input's shape, and only the first is filled with the lines
            // pattern.
            Bitmap secondaryLayer = tintBitmap(bitmap[0], 0xFF27B0F6);
            Bitmap primaryLayer = tintBitmap(bitmap[0], 0xFFFF03FF);
            // The lines drawable is scaled to the tint's exact size so that blendSrcAtop lines the
            // two up pixel for pixel.
            secondaryLayer = blendSrcAtop(secondaryLayer, Bitmap.createScaledBitmap(bgLinesBitmap, secondaryLayer.getWidth(),
                    secondaryLayer.getHeight(), false));
            // The second tint sits 10 px further out than the original, which leaves a coloured
            // edge between them. For an 800 px wide input, the tint is at 25 and the original at
            // 15.
            Bitmap one = overlayWithOffset(secondaryLayer, primaryLayer, getBorderWidth(bitmap[0]) + 10);
            return overlayWithOffset(one, bitmap[0], getBorderWidth(bitmap[0]));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            ProgressDialogs.dismiss();
            // The layers are shifted right and down inside a canvas of the input's size, which
            // leaves a transparent top-left margin that prepareBitmap trims.
            Bitmap finalBitmap = prepareBitmap(bitmap);
            showPreviewBitmap(finalBitmap);
        }
    }

    // Black shadow cut out by the bold lines mask, original drawn offset on top
    public class ShadowTask extends AsyncTask<Bitmap, Bitmap, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogs.show(RetrowavePhotoMaker.this, getString(R.string.loading), null);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmap) {
            // The mask has the bold-lines drawable's size, so the shadow canvas, and with it the
            // result, takes that size rather than the input's.
            Bitmap one = applyBoldLinesMask(bitmap[0]);
            Bitmap shadowBitmap = tintBitmap(one, android.graphics.Color.BLACK);
            // effectOffset is read here on the worker thread, as the handler set it before
            // execute. With the mask box alone it is 10, so on an 800 px wide input the original
            // sits 25 px in.
            return overlayWithOffset(shadowBitmap, bitmap[0], getBorderWidth(bitmap[0]) + effectOffset);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            ProgressDialogs.dismiss();
            Bitmap finalBitmap = prepareBitmap(bitmap);
            showPreviewBitmap(finalBitmap);
        }
    }

    /**
     * Combines both effects. The lined tint is at the back, the second tint is offset by the
     * border width, the black masked shadow sits further out by effectOffset, and the original is
     * drawn on top at the border width.
     */
    public class ShadowAndLinesTask extends AsyncTask<Bitmap, Bitmap, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogs.show(RetrowavePhotoMaker.this, getString(R.string.loading), null);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmap) {
            Bitmap secondaryLayer = tintBitmap(bitmap[0], 0xFF27B0F6);
            Bitmap frontLayer = tintBitmap(bitmap[0], 0xFFFF03FF);
            secondaryLayer = blendSrcAtop(secondaryLayer, Bitmap.createScaledBitmap(bgLinesBitmap, secondaryLayer.getWidth(),
                    secondaryLayer.getHeight(), false));
            Bitmap shadowBitmap = applyBoldLinesMask(bitmap[0]);
            shadowBitmap = tintBitmap(shadowBitmap, android.graphics.Color.BLACK);
            Bitmap one = overlayWithOffset(secondaryLayer, frontLayer, getBorderWidth(bitmap[0]));
            // For an 800 px wide input with effectOffset 30, the front tint is at 15, the shadow
            // at 45 and the original at 15.
            Bitmap two = overlayWithOffset(one, shadowBitmap, getBorderWidth(bitmap[0]) +
                    effectOffset);
            return overlayWithOffset(two, bitmap[0], getBorderWidth(bitmap[0]));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            ProgressDialogs.dismiss();
            Bitmap finalBitmap = prepareBitmap(bitmap);
            showPreviewBitmap(finalBitmap);
        }
    }


    /**
     * Same panel switch as the other config buttons. Tapping a poster filters sourceBitmap with
     * the matching preset.
     */
    public void showPopArtList(List<Bitmap> posters) {
        hideConfigPanels();
        setBottomBarHidden(true);
        popArtConfig.setVisibility(View.VISIBLE);
        FilterImageAdapter adapter = new FilterImageAdapter(this.getApplicationContext(), posters, this::onPopArtItemSelected);
        RecyclerView bgRecycler = findViewById(R.id.popArtRecycler);
        bgRecycler.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), RecyclerView.HORIZONTAL, false));
        bgRecycler.setAdapter(adapter);
    }

    /**
     * Runs the chosen preset on sourceBitmap in the background and masks the result by the photo's
     * alpha. It then applies the current checkbox state, just as a theme tap does for duo-tone.
     */
    private class FilterLoadTask extends AsyncTask<Integer, Context, Bitmap> {
        @Override
        public void onPreExecute() {
            ProgressDialogs.show(RetrowavePhotoMaker.this, getResources().getString(R.string.loading), null);
        }

        @Override
        public Bitmap doInBackground(Integer... index) {
            // index[0] is the tapped list position, used directly as the preset index. presets
            // must therefore have at least as many entries as the poster list.
            Bitmap filtered = filterProcessor.apply(sourceBitmap, filterPresets.presets[index[0]]);
            return applyImageMask(filtered);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            ProgressDialogs.dismiss();
            // A null result only closes the progress dialog and leaves the preview unchanged.
            if (bitmap != null) {
                // Stored already trimmed, so the checkbox handlers later work on the trimmed
                // bitmap.
                popArtBitmap = prepareBitmap(bitmap);
                if (!shadowPopArtCheck.isChecked()) {
                    if (linesMaskPopArtCheck.isChecked()) {
                        effectOffset = 10;
                        new ShadowTask().execute(popArtBitmap);
                    } else {
                        Bitmap preparedPopArt = prepareBitmap(popArtBitmap);
                        showPreviewBitmap(preparedPopArt);
                    }
                } else {
                    if (linesMaskPopArtCheck.isChecked()) {
                        effectOffset = 30;
                        new ShadowAndLinesTask().execute(popArtBitmap);
                    } else {
                        new LinesTask().execute(popArtBitmap);
                    }
                }
            }
        }
    }

    /**
     * msg is used as the target package name, which limits the intent to that one app. The render
     * and the MediaStore insert both run on the main thread before the intent is sent.
     */
    private void showShareSheet(final String msg) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setPackage(msg);
        share.putExtra(Intent.EXTRA_TEXT, "");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(
                RetrowavePhotoMaker.this.getContentResolver(), stickerView.createBitmap(), "RETROGRAM",
                null)));
        share.setType("image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // If no app with that package is installed, startActivity throws and the catch shows a
            // toast.
            startActivity(share);
        } catch (Exception ex) {
            ToastUtils.showShort("App not installed!");
        }
    }

    public void shareToApp(String app) {
        showShareSheet(app);
    }

    public class ShareImageTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogs.show(RetrowavePhotoMaker.this, getResources().getString(R.string.sharing), null);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The render, the file write and startActivity are all called from the worker thread.
            Bitmap mBitmap = stickerView.createBitmap();
            File dest = RetrowavePhotoMaker.this.getApplicationContext().getExternalCacheDir();
            // The cache file has a fixed name, so each share overwrites the previous one.
            File file = new File(dest, "toshare" + ".png");
            ImageUtils.save(mBitmap, file, Bitmap.CompressFormat.PNG);
            // From N on a file:// URI may not leave the app, so the MediaStore copy is shared.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), mBitmap, "RETROGRAM",
                        "RETROGRAM PHOTO, GIF & TEXT MAKER")));
                share.setType("image/*");
                try {
                    startActivity(Intent.createChooser(share, "Share photo"));
                } catch (Exception e) {

                }
            } else {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // Before N, the cache copy written above is the file that is shared.
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
                try {
                    startActivity(Intent.createChooser(share, "Share photo"));
                } catch (Exception e) {

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ProgressDialogs.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode first. Cancelled results are only logged, and only RESULT_OK
        // results are routed by request code.
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                Log.d("RESULT_CANCELED", "OnBackPressed");
                break;
            case Activity.RESULT_OK:
                // Bubble results wait for the ad flow, and either callback then adds the bubble as
                // a sticker.
                if (requestCode == 7070) {
                    adManager.showAd(new AdManager.AdCallback() {
                        @Override
                        public void onAdNotShown() {
                            handleBubbleResult(data);
                        }

                        @Override
                        public void onAdClosed() {
                            handleBubbleResult(data);
                        }
                    });

                } else {
                    // Other OK results, such as the gallery pick with request code 2, go to
                    // MediaPicker.
                    handleEditorResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time: first the share row, then any open config panel
        // (restoring the bottom bar), and only then the activity.
        if (shareLayout.getVisibility() == View.VISIBLE)
            shareLayout.setVisibility(View.GONE);
        else if (hasPanelVisible()) {
            hideConfigPanels();
            setBottomBarHidden(false);
        } else {
            finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1995:
                // For request 1995 the permission is read again with checkSelfPermission rather
                // than taken from grantResults. When it is granted the save runs, and
                // shareAfterSave keeps its last value.
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    clearStickers();
                    new SaveImageTask(this).execute();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.PermissionStorage),
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void setBottomBarHidden(boolean hidden) {
        if (hidden) {
            // INVISIBLE, unlike GONE, keeps the bar's space, so the portrait frame anchored above
            // R.id.bottom stays where it is.
            bottomBar.setVisibility(android.view.View.INVISIBLE);
        } else {
            bottomBar.setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeInitializer.apply(this);
        setContentView(R.layout.activity_retrowave_photo_maker);
        bindViews();
        findViewById(R.id.closeall).setOnClickListener(this::onCloseAllClick);
        collageView.setOnTouchListener(new ImageTouchListener());
        Bundle bundle = getIntent().getExtras();
        bgLinesBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.bglines);
        // Without extras, neither the photo nor the default background is loaded, and sourceBitmap
        // stays null.
        if (bundle != null) {
            imagePath = bundle.getString("IMAGE_PATH");
            // fitCenter with a 1280 target keeps the aspect ratio while bounding the size.
            // sourceBitmap keeps the uncropped photo, while the preview shows the trimmed one.
            Glide.with(getApplicationContext()).asBitmap().load(imagePath).fitCenter().into(new CustomTarget<Bitmap>(1280, 1280) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    sourceBitmap = resource;
                    Bitmap finalBitmap = prepareBitmap(resource);
                    collageView.setImageBitmap(finalBitmap);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
            Glide.with(getApplicationContext()).asBitmap().load(R.drawable.bgr).into(new CustomTarget<Bitmap>(1000, 1000) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    bgPhotoView.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }

        SetupHelper startUp = new SetupHelper();
        startUp.setup(this);

        // The order of these entries sets the cycle order of the aspect button, with index 0,
        // [4:3], shown first.
        aspectRatios.add(new AspectRatio(4, 3, "[4:3]"));
        aspectRatios.add(new AspectRatio(16, 9, "[16:9]"));
        aspectRatios.add(new AspectRatio(9, 16, "[9:16]"));
        aspectRatios.add(new AspectRatio(2, 3, "[2:3]"));
        aspectRatios.add(new AspectRatio(1, 1, "[1:1]"));

        boolean landsc = false;
        // The portrait layout is applied first. selectAspectRatio(0) then switches to landscape,
        // because 4 >= 3.
        updateAspectLayout(landsc);
        selectAspectRatio(0);

        aspectButton.setOnClickListener(this::onAspectRatioClick);

        frameColorButton.setOnClickListener(this::onFrameColorClick);

        shadowColorsCheck = findViewById(R.id.IVshadowColors);
        linesMaskCheck = findViewById(R.id.IVLinesMask);

        shadowColorsCheck.setOnCheckedChangeListener(this::onShadowColorsChanged);
        linesMaskCheck.setOnCheckedChangeListener(this::onLinesMaskChanged);

        frameTypeButton.setOnClickListener(this::onFrameTypeClick);

        saveButton.setOnClickListener(this::onSaveButtonClick);

        // The sheet must exist before the add-stickers button can show it.
        photoPickerSheet = new StickerEmojiDialog();
        photoPickerSheet.setStickerSelectionListener(this);

        initStickerIcons();

        addStickersButton.setOnClickListener(this::onPhotoPickerClick);

        initStickerIcons();

        pixelBubbleButton = findViewById(R.id.pixel_bubble);
        pixelBubbleButton.setOnClickListener(this::onPixelBubbleClick);

        shadowPopArtCheck = findViewById(R.id.IVshadowPopArt);
        linesMaskPopArtCheck = findViewById(R.id.IVLinesMaskPopArt);
        strokeButton = findViewById(R.id.strk);
        strokeButton.setOnClickListener(this::onStrokeClick);
        retroTextButton = findViewById(R.id.retrotext);
        retroTextButton.setOnClickListener(this::onRetroTextClick);
        aspectButton = findViewById(R.id.aspect);

        posterArtButton.setOnClickListener(this::onPosterArtClick);
        shadowPopArtCheck.setOnCheckedChangeListener(this::onShadowPopArtChanged);
        linesMaskPopArtCheck.setOnCheckedChangeListener(this::onLinesMaskPopArtChanged);
        shareButton.setOnClickListener(this::onShareClick);
        instagramButton.setOnClickListener(this::onInstagramClick);
        facebookButton.setOnClickListener(this::onFacebookClick);
        whatsappButton.setOnClickListener(this::onWhatsappClick);
        othersButton.setOnClickListener(this::onOthersClick);
    }

    public void showStrokeDialog() {
        // Each open resets fontFileName to the default font and builds a new style adapter with
        // that font, so font picks from an earlier dialog do not carry over.
        strokeDialog = new Dialog(this);
        strokeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        strokeDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        strokeDialog.setCancelable(true);
        strokeDialog.setContentView(R.layout.stroketext);
        ImageView txtViewStroke = strokeDialog.findViewById(R.id.text);
        android.widget.EditText editText =
                strokeDialog.findViewById(R.id.edittext);
        ImageView font = strokeDialog.findViewById(R.id.font);
        RecyclerView styleRecycler = strokeDialog.findViewById(R.id.strokeStyle);
        styleRecycler.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false));
        fontFileName = "LemonMilkbold.otf";
        Button ok = strokeDialog.findViewById(R.id.ok);
        Button cancel = strokeDialog.findViewById(R.id.close);
        FontPreviewAdapter strokeStyleAdapter = new FontPreviewAdapter(getApplicationContext(), (v, style) ->
                onStrokeStyleClicked(editText, txtViewStroke, v, style), textRenderer, fontFileName);
        font.setOnClickListener(view -> onStrokeFontClick(strokeStyleAdapter, editText, view));
        styleRecycler.setAdapter(strokeStyleAdapter);
        ok.setOnClickListener(this::onStrokeOkClick);
        cancel.setOnClickListener(this::onStrokeCancelClick);
        strokeDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (strokeDialog != null) strokeDialog.dismiss();
        if (fontDialog != null) fontDialog.dismiss();
        if (textDialog != null) textDialog.dismiss();
        if (colorDialog != null) colorDialog.dismiss();
    }
}
