/*
 * This screen lays three styled text views over a background image, lets the user pick one of
 * them, and then move, resize, recolour, outline or change the font of the chosen view before
 * saving the whole composition as a PNG. onCreate reads the background path, a foreground image
 * path and three strings from the launching intent, loads the images with Glide and wires every
 * control. Double-tapping a text view makes it the selection: it records the view in selectedText,
 * textTarget and fontTarget and draws a border frame around it. Every editing control reads those
 * shared fields. Saving removes the frames, checks the storage permission, then runs
 * SaveImageTask, which renders the container view to a bitmap, writes it under Pictures and asks
 * the media scanner to index the file.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave.retrowave_text_generator;


import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import com.blankj.utilcode.util.ResourceUtils;
import theme.ThemeInitializer;

import app.talririo.ProgressDialogs;

import app.filterpicker.FontListAdapter;

import java.io.File;
import java.util.ArrayList;


import gestures.GestureClickListener;
import gestures.TapListener;

import locale.LocaleWrapper;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;
import maa.retrogram.retrowave_vaporwave_photoeditor.Views.MagicTextView;
import maa.retrogram.retrowave_vaporwave_photoeditor.Views.colorpicker.LineColorPicker;

public class ImageViewer extends AppCompatActivity {
    SeekBar strokeWidthBar;
    LinearLayout strokeStyleLayout;
    ImageButton increaseButton, leftButton, rightButton, upButton, downButton, decreaseButton;
    ImageView saveView, bgImage, backView, fontView;
    CircleImageView textColorView, strokeColorView;
    String bgPath, textImagePath, topTextValue, centerTextValue, bottomTextValue;
    /**
     * Target of the arrows, colour swatches, stroke width and stroke style. textTarget gates and
     * receives size changes, and fontTarget receives typefaces. All three are assigned together on
     * each double tap and when the centre image loads, so they point at the same view. All three
     * are null until then.
     */
    MagicTextView selectedText;
    MagicTextView topTextView, bottomTextView, centerTextView,textTarget,fontTarget;
    ArrayList<Object> items = new ArrayList<>();
    /**
     * A value of 0 means no colour has been picked in the current picker dialog.
     */
    private int selectedColor;
    private boolean pickingTextColor,pickingStrokeColor, saveRequested;
    private Dialog colorDialog,fontDialog;
    private String savedImagePath;
    /**
     * Holds the last size produced by increasedSize or decreasedSize; the returned value, not this
     * field, is what gets applied.
     */
    float textSize;
    /**
     * Static, so the last captured composition and its background path stay reachable after this
     * activity instance finishes.
     */
    public static Bitmap sharedBitmap;
    public static String sharedBgPath;


    /**
     * Builds a new 15-entry array on each call, resolved against the given context, with white and
     * black first and then Material 500 shades. The order here is the order the picker shows.
     */
    public static int[] colorPalette(Context context) {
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
                ContextCompat.getColor(context, R.color.md_blue_grey_500),
        };
    }

    /**
     * Request code 1 must match the check in onRequestPermissionsResult, which starts the save
     * when permission is granted.
     */
    private void requestStoragePermission() {
        // When a rationale is due, a toast tells why before the request is made again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, getResources().getString(R.string.PermissionStorage), Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
    }

    /**
     * initialColor only preselects a swatch in the picker. applyToText and applyToStroke choose
     * which property OK writes and which swatch it refreshes; each caller passes exactly one of
     * them as true.
     */
    private void showColorPicker(int initialColor, boolean applyToText, boolean applyToStroke) {
        // Each dialog starts with no choice made, so an earlier dialog's colour is not applied.
        selectedColor = 0;
        colorDialog = new Dialog(this);
        colorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        colorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so only the OK or Cancel button closes the dialog.
        colorDialog.setCancelable(false);
        colorDialog.setContentView(R.layout.colorpicker);

        Button ok = colorDialog.findViewById(R.id.ok);
        Button cancel = colorDialog.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ImageViewer.this.isFinishing()) {
                    // selectedColor changes only through the picker listener, which is attached
                    // after the preselection at 160. Pressing OK without touching the picker
                    // therefore takes the else branch and shows please_color, even though
                    // initialColor looks selected.
                    if (selectedColor != 0) {
                        colorDialog.dismiss();
                        if (applyToText) {
                            selectedText.setTextColor(selectedColor);
                            // Forces a redraw so the new colour shows at once.
                            selectedText.invalidate();
                            textColorView.setImageDrawable(new ColorDrawable(selectedColor));
                        }
                        if (applyToStroke) {
                            selectedText.setStrokeColor(selectedColor);
                            selectedText.invalidate();
                            strokeColorView.setImageDrawable(new ColorDrawable(selectedColor));
                        }
                    } else {
                        colorDialog.dismiss();
                        Toast.makeText(ImageViewer.this, getResources().getString(R.string.please_color), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorDialog.dismiss();
            }
        });

        LineColorPicker colorPicker = colorDialog.findViewById(R.id.picker);
        colorPicker.setColors(colorPalette(getApplicationContext()));
        colorPicker.setSelectedColor(initialColor);
        // Only records the choice; nothing is applied to the text until OK.
        colorPicker.setOnColorChangedListener(color -> setSelectedColor(color));
        colorDialog.show();
    }

    /**
     * Example: 24 becomes 23. The unit is whatever the caller passes, and the touch handlers pass
     * sp.
     */
    public Float decreasedSize(float size)
    {
        return textSize = size - 1;
    }

    private void setSelectedColor(int color) {
        this.selectedColor = color;
    }
    public Float increasedSize(float size)
    {
        return textSize = size + 1;
    }


    /**
     * Shifts the given view 10 px down. The guard tests selectedText rather than the parameter,
     * but every caller passes selectedText. With no selection, the user sees select_text instead.
     */
    public void moveDown(View view, MagicTextView text) {
        if (selectedText != null) {
            text.setY(text.getY() + 10);
        } else {

            Toast.makeText(this, getResources().getString(R.string.select_text), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as moveDown, but shifts 10 px left along X.
     */
    public void moveLeft(View view, MagicTextView text) {
        if (selectedText != null) {
            text.setX(text.getX() - 10);
        } else {

            Toast.makeText(this, getResources().getString(R.string.select_text), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as moveDown, but shifts 10 px right along X.
     */
    public void moveRight(View view, MagicTextView text) {
        if (selectedText != null) {
            text.setX(text.getX() + 10);
        } else {

            Toast.makeText(this, getResources().getString(R.string.select_text), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as moveDown, but shifts 10 px up, since Y grows downward.
     */
    public void moveUp(View view, MagicTextView text) {
        if (selectedText != null) {
            text.setY(text.getY() - 10);
        } else {

            Toast.makeText(this, getResources().getString(R.string.select_text), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it applies is in place when the layout inflates.
        ThemeInitializer.apply(this);
        setContentView(R.layout.activity_image_viewer);
        // Must precede every listener below, because they all dereference the view fields that
        // bindViews fills.
        bindViews();
        // Extras are cast to String. "bg" is the background, "txt" is the image drawn over the
        // centre text, and textone, texttwo and textthree fill the top, centre and bottom views. A
        // missing extra gives null.
        bgPath = (String) getIntent().getSerializableExtra("bg");
        textImagePath = (String) getIntent().getSerializableExtra("txt");
        topTextValue =(String) getIntent().getSerializableExtra("textone");
        centerTextValue =(String) getIntent().getSerializableExtra("texttwo");
        bottomTextValue =(String) getIntent().getSerializableExtra("textthree");


        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Loads the background asynchronously as a bitmap sized for a 1000x1000 target, caching
        // both source and result on disk. bgImage stays empty until onResourceReady.
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(bgPath)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(new CustomTarget<Bitmap>(1000, 1000) {
                    // No bitmap is held outside the ImageView here, so there is nothing to
                    // release.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                        bgImage.setImageBitmap(bitmap);
                    }

                });
        // Each text view gets a fixed typeface from assets. Typeface.createFromAsset throws if the
        // file is absent.
        Typeface tv = Typeface.createFromAsset(getAssets(),"fonts/axis.otf");
        centerTextView.setTypeface(tv);
        centerTextView.setText(centerTextValue);
        // When the foreground image arrives, it becomes the centre view's foreground, and the
        // centre view becomes the selection with the border frame. Until this callback runs, no
        // text is selected.
        Glide.with(getApplicationContext())
                .load(textImagePath)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> imageTransition) {
                        centerTextView.setForegroundDrawable(drawable);
                        selectedText = centerTextView;
                        textTarget = selectedText;
                        fontTarget = selectedText;
                        selectedText.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.imgbrdr));
                        topTextView.setBackgroundDrawable(null);
                        bottomTextView.setBackgroundDrawable(null);

                    }
                });
        Typeface tvBottom = Typeface.createFromAsset(getAssets(),"fonts/Gobold Bold Italic.ttf");
        bottomTextView.setTypeface(tvBottom);
        // Replacing the empty string inserts a space between every character and at both ends, and
        // trim drops the outer two: "ABC" becomes " A B C " and then "A B C". A null textthree
        // extra throws here.
        bottomTextView.setText(bottomTextValue.replace("", " ").trim());
        Typeface tvTop = Typeface.createFromAsset(getAssets(),"fonts/Streamster.ttf");
        topTextView.setTypeface(tvTop);
        topTextView.setText(topTextValue);
        saveView.setVisibility(View.VISIBLE);
        
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The border frames are removed first, so the selection outline is not captured in
                // the saved image.
                clearTextBackgrounds();
                // Read by onPostExecute to decide whether to show the saved toast.
                saveRequested = true;
                // Runtime storage permission exists from API 23. Older versions grant it at
                // install, so they save directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        new SaveImageTask().execute();
                    } else {
                        requestStoragePermission();
                    }
                } else {
                    new SaveImageTask().execute();
                }

            }
        });
        //font
        fontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on each tap. The field keeps the latest one so applyFont
                // can dismiss it.
                fontDialog = new Dialog(ImageViewer.this);
                fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                fontDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                fontDialog.setCancelable(true);
                fontDialog.setContentView(R.layout.font_chooser_dialog);
                RecyclerView recyclerView = fontDialog.findViewById(R.id.listview);
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                recyclerView.hasFixedSize();
                FontListAdapter fontAdapter = new FontListAdapter(getApplicationContext());
                recyclerView.setAdapter(fontAdapter);
                // Each row tap hands the chosen font file name to applyFont.
                fontAdapter.setOnFontSelectedListener(fontName -> applyFont(fontName));
                fontDialog.show();
            }

            // Loads assets/fonts/<fontName>. Checking textTarget also covers fontTarget, since
            // they are always assigned together. With no target, the dialog stays open and nothing
            // changes.
            private void applyFont(String fontName) {
                if (!(textTarget == null)) {
                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
                    fontTarget.setTypeface(face);
                    fontDialog.dismiss();
                }
            }

        });

        // onTouch runs for every MotionEvent of a press (down, each move, up), so one tap steps at
        // least twice, which is 20 px, and dragging a finger on the button keeps stepping.
        // Returning false leaves the event unconsumed.
        leftButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                moveLeft(view,selectedText);
                return false;
            }
        });
        upButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                moveUp(view,selectedText);
                return false;
            }
        });
        downButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                moveDown(view,selectedText);
                return false;
            }
        });
        rightButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                moveRight(view,selectedText);
                return false;
            }
        });

        // A single tap only hides this view's border and leaves the selection fields unchanged. A
        // double tap makes this view the selection, updates the swatches to its colours, frames it
        // and unframes the other two.
        bottomTextView.setOnClickListener(new GestureClickListener(new TapListener() {
            @Override
            public void onSingleTap(View view) {
                if (!(bottomTextView.getBackground() == null)) {
                    bottomTextView.setBackgroundDrawable(null);
                }
            }
            @Override
            public void onDoubleTap(View view) {
               selectedText = bottomTextView;
               syncColorViews(selectedText);
               textTarget = bottomTextView;
               fontTarget = bottomTextView;
               bottomTextView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.imgbrdr));
               centerTextView.setBackgroundDrawable(null);
               topTextView.setBackgroundDrawable(null);
            }

        }));

        // Same single and double tap handling as the bottom view, applied to the centre view.
        centerTextView.setOnClickListener(new GestureClickListener(new TapListener() {
            @Override
            public void onSingleTap(View view) {
                if (!(centerTextView.getBackground() == null)) {
                    centerTextView.setBackgroundDrawable(null);
                }


            }
            @Override
            public void onDoubleTap(View view) {
                selectedText = centerTextView;
                syncColorViews(selectedText);
                textTarget = centerTextView;
                fontTarget = centerTextView;

                centerTextView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.imgbrdr));
                topTextView.setBackgroundDrawable(null);
                bottomTextView.setBackgroundDrawable(null);
            }

        }));

        // Same single and double tap handling as the bottom view, applied to the top view.
        topTextView.setOnClickListener(new GestureClickListener(new TapListener() {
            @Override
            public void onSingleTap(View view) {
                if (!(topTextView.getBackground() == null)) {
                    topTextView.setBackgroundDrawable(null);
                }


            }
            @Override
            public void onDoubleTap(View view) {
                selectedText = topTextView;
                syncColorViews(selectedText);
                textTarget = topTextView;
                fontTarget = topTextView;


                topTextView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.imgbrdr));
                centerTextView.setBackgroundDrawable(null);
                bottomTextView.setBackgroundDrawable(null);
            }

        }));


        // getTextSize returns pixels. Dividing by scaledDensity gives sp, which is the unit
        // setTextSize(float) expects. Example: 60 px at density 3.0 is 20 sp, which becomes 21 sp
        // and then 63 px. Like the arrows, this steps once per touch event.
        increaseButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!(textTarget == null)) {
                    float size = textTarget.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
                    textTarget.setTextSize(increasedSize(size));

                }
                return false;
            }
        });

        // Mirrors the increase handler, taking 1 sp off per touch event.
        decreaseButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (!(textTarget == null)) {
                    float size = textTarget.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
                    textTarget.setTextSize(decreasedSize(size));

                }
                return false;
            }
        });

        textColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The swatch colours the selected text, so without one it only asks for a selection.
                if (selectedText == null) {
                    Toast.makeText(ImageViewer.this, getResources().getString(R.string.select_text), Toast.LENGTH_SHORT).show();
                    return;
                }
                pickingTextColor = true;
                pickingStrokeColor = false;
                // Preselects the text's current colour and routes OK to the text colour only.
                showColorPicker(selectedText.getCurrentTextColor(), true, false);
            }
        });
        strokeColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedText == null) {
                    Toast.makeText(ImageViewer.this, getResources().getString(R.string.select_text), Toast.LENGTH_SHORT).show();
                    return;
                }
                pickingTextColor = false;
                pickingStrokeColor = true;
                // Preselects the current stroke colour and routes OK to the stroke only.
                showColorPicker(selectedText.getStrokeColor(), false, true);
            }
        });
        // Range 0 to 20, starting at 4. The listener is attached afterwards, so this setProgress
        // does not fire it, and the initial 2.0 width is not pushed to any text.
        strokeWidthBar.incrementProgressBy(1);
        strokeWidthBar.setMax(20);
        strokeWidthBar.setProgress(4);
        strokeWidthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Halving maps progress 0–20 to widths 0–10 in half steps, for example 7 gives
                // 3.5.
                float strokeWidth = (float) i / 2.0f;
                // With no text selected, the bar has nothing to apply to.
                if (selectedText == null) return;
                selectedText.setStrokeWidth(strokeWidth);
                selectedText.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        strokeStyleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedText == null) {
                    Toast.makeText(ImageViewer.this, getResources().getString(R.string.select_text), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The popup is anchored to the tapped layout.
                PopupMenu popup = new PopupMenu(getApplicationContext(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menustroke, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Maps menu ids to style numbers 0, 1 and 2 for MagicTextView. Any other
                        // id changes nothing. Returning true marks the click as handled either
                        // way.
                        switch (menuItem.getItemId()) {
                            case R.id.miter:
                                selectedText.setStrokeStyle(0);
                                selectedText.invalidate();
                                break;
                            case R.id.bevel:
                                selectedText.setStrokeStyle(1);
                                selectedText.invalidate();
                                break;
                            case R.id.round:
                                selectedText.setStrokeStyle(2);
                                selectedText.invalidate();
                                break;
                        }

                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * onPreExecute shows a progress dialog. doInBackground posts the capture and the file write to
     * the UI thread and returns the saved path. onPostExecute dismisses the dialog, reports the
     * outcome and, on success, triggers a media scan.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            // Rendering a view to a bitmap touches the view hierarchy, so the work is posted to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Captures the all_views container with the background and the three texts at
                    // their current positions, sizes and styles.
                    sharedBitmap = ImageUtils.view2Bitmap(findViewById(R.id.all_views));
                    sharedBgPath = bgPath;
                    // Use the timestamp for a unique filename
                    String imageFileName = "RETRO" + System.currentTimeMillis() + ".png";
                    // The folder is Pictures/RETROGRAM on public external storage. It is created
                    // only when missing, and a failed mkdirs leaves success false so no write is
                    // tried.
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/RETROGRAM");
                    boolean success = true;
                    if (!file.exists()) {
                        success = file.mkdirs();
                    }
                    if (success) {
                        File imgFile = new File(file, imageFileName);
                        savedImagePath = imgFile.getAbsolutePath();
                        // ImageUtils.save reports whether the PNG was written, and that result
                        // decides whether the path survives.
                        success = ImageUtils.save(sharedBitmap, savedImagePath, Bitmap.CompressFormat.PNG);
                    }
                    // A failed save leaves no path, so onPostExecute reports it.
                    if (!success) savedImagePath = null;
                }
            });
            return savedImagePath;
        }
        @Override
        protected void onPostExecute(String imgPath) {
            super.onPostExecute(imgPath);
            // A null path dismisses the progress dialog, shows save_failed and skips the media
            // scan.
            if (savedImagePath == null) {
                ProgressDialogs.dismiss();
                Toast.makeText(ImageViewer.this, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            // Asks the system to scan the new file so gallery apps can list it.
            com.blankj.utilcode.util.FileUtils.notifySystemToScan(savedImagePath);
            ProgressDialogs.dismiss();
            if (saveRequested) {
                Toast.makeText(ImageViewer.this, getResources().getString(R.string.save_image), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the save starts and dismissed on both the success and failure branches
            // of onPostExecute.
            ProgressDialogs.show(ImageViewer.this, getResources().getString(R.string.Saving), null);
        }
    }
    /**
     * Looks up every view field from the inflated layout, so it must run after setContentView. A
     * missing id leaves its field null.
     */
    public void bindViews() {
        textColorView = findViewById(R.id.textColor);
        strokeColorView = findViewById(R.id.strokeColor);
        strokeWidthBar = findViewById(R.id.strokeWidth);
        strokeStyleLayout = findViewById(R.id.strokeStyle);
        bgImage = findViewById(R.id.imgbg);
        // Fills the view and crops any overflow, keeping the image's aspect ratio.
        bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backView = findViewById(R.id.back);
        saveView = findViewById(R.id.save);
        topTextView = findViewById(R.id.top);
        bottomTextView = findViewById(R.id.bottom);
        centerTextView = findViewById(R.id.center);
        //left right up down icrease decrease
        leftButton = findViewById(R.id.left);
        upButton = findViewById(R.id.up);
        downButton = findViewById(R.id.down);
        rightButton = findViewById(R.id.right);
        increaseButton = findViewById(R.id.icrease);
        decreaseButton = findViewById(R.id.decrease);
        fontView = findViewById(R.id.font);
    }

    /**
     * Copies the target's text and stroke colours into the two circular swatches, so they show the
     * current selection.
     */
    public void syncColorViews(MagicTextView target) {
        textColorView.setImageDrawable(new ColorDrawable(target.getCurrentTextColor()));
        strokeColorView.setImageDrawable(new ColorDrawable(target.getStrokeColor()));
    }

    /**
     * Handles only request code 1. It checks the current permission state rather than
     * grantResults. If permission is granted, the save starts; otherwise the PermissionStorage
     * message is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                new SaveImageTask().execute();
            } else {
                Toast.makeText(this, getResources().getString(R.string.PermissionStorage), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Removes only the border frames. The selection fields still point at the last chosen view, so
     * the controls keep acting on it.
     */
    public void clearTextBackgrounds() {
        topTextView.setBackgroundDrawable(null);
        centerTextView.setBackgroundDrawable(null);
        bottomTextView.setBackgroundDrawable(null);
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The context returned by LocaleWrapper.wrap becomes this activity's base, so resources here
     * resolve through it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    /**
     * Closes the screen the same way the back icon does.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
