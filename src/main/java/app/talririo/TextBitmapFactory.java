/*
 * Renders a text string as a styled bitmap for one of 17 style ids. createStyledBitmap maps each
 * id to a preset. Each preset passes fixed colors, a gradient and a rotation to one of three
 * renderers, and each renderer layers text draws on one canvas: stroke then gradient fill, or
 * outer glow then stroke then fill, or shadowed fill then stroke then fill. Each renderer measures
 * the text at size 200 to size the bitmap and then draws at 150, which leaves a margin.
 */
package app.talririo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

public class TextBitmapFactory {

    private Context context;
    // Number of styles handled by createStyledBitmap.
    public final int styleCount = 17;

    public TextBitmapFactory(Context ctx) {
        this.context = ctx;
    }

    /**
     * Builds a top-to-bottom gradient over height pixels with its colors spaced evenly, because
     * positions are null. MIRROR repeats it back and forth past that span. The matrix rotates it
     * by rotation degrees about the top-left corner, so 0 keeps it vertical.
     */
    private Shader createGradientShader(int[] colors, int rotation, int height) {
        Shader shader = new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.MIRROR);
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        shader.setLocalMatrix(matrix);
        return shader;
    }

    /**
     * Draws a 10 px outline in strokeColor, then fills the same glyphs with the gradient on top.
     * The stroke is centered on the glyph edge, so the fill hides its inner half and only the
     * outer half shows.
     */
    private Bitmap createStrokedGradientText(String text, Typeface typeface, int[] gradientColors, int rotation,
                                             int strokeColor) {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(200);
        textPaint.setTypeface(typeface);

        Rect boundRect = new Rect();
        // The bounds come from size 200 while drawing uses 150, so the text is about 75% of its
        // measured size. For example, bounds of 400×140 give a 500×210 bitmap, and the text, about
        // 300 wide, is centered at x 250.
        textPaint.getTextBounds(text, 0, text.length(), boundRect);

        // Width gets 100 px of margin, and height gets half the measured height again. Both come
        // from the size-200 measurement.
        Bitmap image = Bitmap.createBitmap(boundRect.width() + 100, boundRect.height() + boundRect.height() / 2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        textPaint.setTextSize(150);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(10);
        textPaint.setColor(strokeColor);
        // Center alignment makes x the bitmap's middle, and y is the baseline. The glyphs are
        // drawn smaller than they were measured, so their ascent fits above it.
        canvas.drawText(text, (boundRect.width() + 100) / 2, boundRect.height(), textPaint);
        // A shader overrides the paint color, so it is set only after the plain-color stroke is
        // drawn. The gradient spans the measured height from the top, so at rotation 0 its colors
        // run down the glyphs.
        textPaint.setShader(createGradientShader(gradientColors, rotation, boundRect.height()));
        textPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, (boundRect.width() + 100) / 2, boundRect.height(), textPaint);
        return image;
    }

    /**
     * Layers a blurred halo in glowColor, then a 5 px stroke, then a gradient fill.
     */
    private Bitmap createBlurredText(String text, Typeface typeface, int[] gradientColors, int rotation,
                                     int strokeColor, int glowColor) {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(200);
        textPaint.setTypeface(typeface);

        Rect boundRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), boundRect);

        Bitmap image = Bitmap.createBitmap(boundRect.width() + 100, boundRect.height() + boundRect.height() / 2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        textPaint.setTextSize(150);
        textPaint.setMaskFilter(null);
        textPaint.setStyle(Paint.Style.FILL);
        // OUTER blur paints only a 15 px soft halo outside the glyph shapes and nothing inside
        // them. The text is drawn twice with it, which builds up the halo's opacity.
        textPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.OUTER));
        textPaint.setColor(glowColor);
        canvas.drawText(text, (boundRect.width() + 100) / 2, boundRect.height(), textPaint);
        canvas.drawText(text, (boundRect.width() + 100) / 2, boundRect.height(), textPaint);
        textPaint.setShader(null);
        // The blur filter is still set here, so this stroke appears as a soft halo in strokeColor
        // around the outline and not as a crisp line.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(5);
        textPaint.setColor(strokeColor);
        canvas.drawText(text, (boundRect.width() + 100) / 2, boundRect.height(), textPaint);
        // Clearing the blur before the fill keeps the gradient glyphs solid.
        textPaint.setMaskFilter(null);
        textPaint.setShader(createGradientShader(gradientColors, rotation, boundRect.height()));
        textPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, (boundRect.width() + 100) / 2, boundRect.height(), textPaint);
        return image;
    }

    /**
     * Draws a filled copy that casts the shadow, then a 5 px stroke, then a gradient fill. The
     * shadow layer is cleared before the second and third draws, so only the first draw leaves a
     * shadow.
     */
    private Bitmap createShadowText(String text, Typeface typeface, int[] gradientColors, int rotation,
                                     int strokeColor, float blurRadius, float offsetX, float offsetY,
                                     int shadowColor) {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(200);
        textPaint.setTypeface(typeface);

        Rect boundRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), boundRect);

        Bitmap image = Bitmap.createBitmap(boundRect.width() + 100, boundRect.height() + boundRect.height() / 2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        textPaint.setTextSize(150);
        textPaint.setMaskFilter(null);
        textPaint.setStyle(Paint.Style.FILL);
        // A new Paint starts black, so this draw lays black glyphs over their shadow, and the
        // later gradient fill covers those glyphs. Offsets 5,5 let the shadow show below and to
        // the right. Offsets 0,0 with radius 10 ring the text evenly.
        textPaint.setShadowLayer(blurRadius, offsetX, offsetY, shadowColor);
        canvas.drawText(text, (boundRect.width() + 100) / 2, boundRect.height(), textPaint);

        textPaint.setShader(null);
        textPaint.setMaskFilter(null);
        textPaint.clearShadowLayer();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(5);
        textPaint.setColor(strokeColor);
        canvas.drawText(text, (boundRect.width() + 100) / 2, boundRect.height(), textPaint);

        textPaint.setMaskFilter(null);
        textPaint.setShader(createGradientShader(gradientColors, rotation, boundRect.height()));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.clearShadowLayer();
        canvas.drawText(text, (boundRect.width() + 100) / 2, boundRect.height(), textPaint);
        return image;
    }

    /**
     * Ids 0 through 16 each select one preset, which matches styleCount. Any other id returns
     * null.
     */
    public Bitmap createStyledBitmap(int styleId, String text, Typeface typeface) {
        switch (styleId) {
            case 0:
                return createBrownGlowText(text, typeface);
            case 1:
                return createBlueBlurText(text, typeface);
            case 2:
                return createMintShadowText(text, typeface);
            case 3:
                return createRedShadowText(text, typeface);
            case 4:
                return createYellowShadowText(text, typeface);
            case 5:
                return createPinkBlurText(text, typeface);
            case 6:
                return createGreenBlurText(text, typeface);
            case 7:
                return createGrayEmbossText(text, typeface);
            case 8:
                return createWhiteBevelText(text, typeface);
            case 9:
                return createGoldBlurText(text, typeface);
            case 10:
                return createGoldBevelText(text, typeface);
            case 11:
                return createOrangeShadowText(text, typeface);
            case 12:
                return createPinkShadowText(text, typeface);
            case 13:
                return createGreenShadowText(text, typeface);
            case 14:
                return createWhiteOutlineText(text, typeface);
            case 15:
                return createOutlinedOrangeText(text, typeface);
            case 16:
                return createOutlinedWhiteText(text, typeface);
            default:
                return null;
        }
    }

    /**
     * The stroke and shadow share one color here, so the shadow, offset 5 px right and down with
     * blur 1, matches the outline.
     */
    private Bitmap createMintShadowText(String text, Typeface typeface) {
        return createShadowText(text, typeface, gradientCyanBlue(), 0, Color.parseColor("#00ffbf"),
                1, 5, 5, Color.parseColor("#00ffbf"));
    }

    private Bitmap createRedShadowText(String text, Typeface typeface) {
        return createShadowText(text, typeface, gradientYellowRed(), 0, Color.WHITE,
                1, 5, 5, Color.WHITE);
    }

    private Bitmap createYellowShadowText(String text, Typeface typeface) {
        return createShadowText(text, typeface, gradientYellowRed(), 0, Color.YELLOW,
                1, 5, 5, Color.YELLOW);
    }

    private Bitmap createPinkBlurText(String text, Typeface typeface) {
        return createBlurredText(text, typeface, gradientMagentaRed(), 0, Color.WHITE, Color.GRAY);
    }

    private Bitmap createGreenBlurText(String text, Typeface typeface) {
        return createBlurredText(text, typeface, gradientGreenPink(), 0, Color.WHITE, Color.WHITE);
    }

    private Bitmap createGrayEmbossText(String text, Typeface typeface) {
        return createBlurredText(text, typeface, gradientWhiteGray(), 0, Color.LTGRAY, Color.BLACK);
    }

    /**
     * Rotation 50 tilts the gradient bands diagonally. The radius-10 shadow at zero offset spreads
     * as an even glow around the glyphs.
     */
    private Bitmap createWhiteBevelText(String text, Typeface typeface) {
        return createShadowText(text, typeface, gradientWhiteGray(), 50, Color.WHITE,
                10, 0, 0, Color.WHITE);
    }

    private Bitmap createGoldBlurText(String text, Typeface typeface) {
        return createBlurredText(text, typeface, gradientGold(), 0, Color.LTGRAY, Color.BLACK);
    }

    private int[] gradientBrown() {
        return new int[]{Color.parseColor("#b4a470"), Color.parseColor("#442d3f")};
    }

    private int[] gradientBlue() {
        // Both stops are the same color, so the fill comes out flat.
        return new int[]{Color.parseColor("#0080ff"), Color.parseColor("#0080ff")};
    }

    private int[] gradientGold() {
        // Four alternating stops repeat the pair twice over the text height before MIRROR takes
        // over below it.
        return new int[]{Color.parseColor("#996600"), Color.parseColor("#ffff99"),
                Color.parseColor("#996600"), Color.parseColor("#ffff99")};
    }

    private int[] gradientCyanBlue() {
        return new int[]{Color.parseColor("#00ffbf"), Color.parseColor("#0080ff")};
    }

    private int[] gradientGreenPink() {
        return new int[]{Color.parseColor("#88B04B"), Color.parseColor("#CE3175")};
    }

    private int[] gradientPinkAmber() {
        // The eight-digit value is read as alpha first, then red, green and blue.
        return new int[]{Color.parseColor("#CE3175"), Color.parseColor("#FFFFBF00"),
                Color.parseColor("#CE3175")};
    }

    private int[] gradientMagentaRed() {
        return new int[]{Color.parseColor("#ff00ff"), Color.parseColor("#ff0000")};
    }

    private int[] gradientWhiteGray() {
        return new int[]{Color.WHITE, Color.GRAY, Color.WHITE, Color.GRAY};
    }

    private int[] gradientWhite() {
        return new int[]{Color.WHITE, Color.WHITE};
    }

    private int[] gradientWhiteBlack() {
        return new int[]{Color.WHITE, Color.BLACK};
    }

    private int[] gradientYellowOrange() {
        return new int[]{Color.YELLOW, Color.parseColor("#ff9900")};
    }

    private int[] gradientYellowGreen() {
        return new int[]{Color.YELLOW, Color.GREEN};
    }

    private int[] gradientYellowRed() {
        return new int[]{Color.YELLOW, Color.RED};
    }

    private Bitmap createBrownGlowText(String text, Typeface typeface) {
        return createShadowText(text, typeface, gradientBrown(), 0, Color.parseColor("#dbd189"),
                1, 5, 5, Color.parseColor("#2c1c27"));
    }

    private Bitmap createBlueBlurText(String text, Typeface typeface) {
        return createBlurredText(text, typeface, gradientBlue(), 0, Color.parseColor("#00bfff"), Color.YELLOW);
    }

    private Bitmap createGoldBevelText(String text, Typeface typeface) {
        // The stroke uses the gold gradient's first color, taken from a new array built only for
        // this lookup.
        return createShadowText(text, typeface, gradientGold(), 50, gradientGold()[0],
                10, 0, 0, Color.GRAY);
    }

    private Bitmap createOrangeShadowText(String text, Typeface typeface) {
        return createShadowText(text, typeface, gradientYellowOrange(), 0, Color.WHITE,
                10, 0, 0, Color.parseColor("#cc00ff"));
    }

    private Bitmap createPinkShadowText(String text, Typeface typeface) {
        return createShadowText(text, typeface, gradientPinkAmber(), 0, Color.WHITE,
                10, 0, 0, Color.WHITE);
    }

    private Bitmap createGreenShadowText(String text, Typeface typeface) {
        return createShadowText(text, typeface, gradientYellowGreen(), 0, Color.GRAY,
                10, 0, 0, Color.GRAY);
    }

    private Bitmap createWhiteOutlineText(String text, Typeface typeface) {
        return createShadowText(text, typeface, gradientWhiteBlack(), 0, Color.WHITE,
                10, 0, 0, Color.WHITE);
    }

    /**
     * Both outline presets use the same stroke color and differ only in fill: a yellow-to-orange
     * gradient, or flat white since both white stops are equal.
     */
    private Bitmap createOutlinedOrangeText(String text, Typeface typeface) {
        return createStrokedGradientText(text, typeface, gradientYellowOrange(), 0, Color.parseColor("#CE3175"));
    }

    private Bitmap createOutlinedWhiteText(String text, Typeface typeface) {
        return createStrokedGradientText(text, typeface, gradientWhite(), 0, Color.parseColor("#CE3175"));
    }
}
